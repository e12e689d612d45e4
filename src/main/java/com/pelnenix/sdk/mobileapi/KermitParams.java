/*
 * Shared constants for the Kermit web integration: header names, host names, a log tag, the
 * preference key for the page URL, and JavaScript commands that fire MobileApi events in the page.
 * getUrl picks the page to load and prefers a stored preference over a built-in default.
 */
package com.pelnenix.sdk.mobileapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class KermitParams {


    public static final String ISBN10 = "isbn10";
    public static final String MOBILE_API_VERSION = "1.0.0";
    public static final String PELNENIX_FOUNDATION_SCHEME = "foundation/share";

    public static final String LOG_TAG = "Kermit";

    public static final String PREF_KERMIT_URL = "pref_kermit_url";

    // Headers
    public static final String KERMIT_HEADER_ENABLED = "x-kermit-enabled";
    public static final String KERMIT_HEADER_VERSION = "x-kermit-version";
    public static final String KERMIT_HEADER_PLATFORM = "x-kermit-platfrom";
    public static final String KERMIT_HEADER_API_VERSION = "x-kermit-api-version";

    /**
     * Each command is a String.format template whose %s is the page name; for example COMMAND_SHOW
     * with "cart" gives javascript:MobileApi.Events.fireEvent('show', {"pageName":"cart"});
     */
    public static final String COMMAND_ON_RESUMED = "javascript:MobileApi.Events.fireEvent('resumed', {\"pageName\":\"%s\"});";
    public static final String COMMAND_ON_PAUSED = "javascript:MobileApi.Events.fireEvent('paused', {\"pageName\":\"%s\"});";
    public static final String COMMAND_ON_DESTROY = "javascript:MobileApi.Events.fireEvent('destroy', {\"pageName\":\"%s\"});";
    public static final String COMMAND_BEFORE_SHOW = "javascript:MobileApi.Events.fireEvent('beforeShow', {\"pageName\":\"%s\"});";
    public static final String COMMAND_SHOW = "javascript:MobileApi.Events.fireEvent('show', {\"pageName\":\"%s\"});";
    public static final String COMMAND_BEFORE_HIDE = "javascript:MobileApi.Events.fireEvent('beforeHide', {\"pageName\":\"%s\"});";
    public static final String COMMAND_HIDE = "javascript:MobileApi.Events.fireEvent('hide', {\"pageName\":\"%s\"});";
    /**
     * Takes two arguments in order: the event name, then the page name.
     */
    public static final String COMMAND_RIGHT_BTN_CLICKED = "javascript:MobileApi.Events.fireEvent('%s',{\"pageName\":\"%s\"});";

    public static final String HTTP_SCHEME = "http";

    public static final String HOST_KERMIT = "kermit";
    public static final String HOST_ACCOUNT = "account";
    public static final String HOST_CART = "cart";

    /**
     * A stored value is returned unchanged; the fallback is built anew on each call and never
     * written back to preferences.
     */
    public static String getUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String theBuiltUrl = prefs.getString(PREF_KERMIT_URL, null);
        // Only an absent preference triggers the fallback, an http URL whose path is
        // MobileApi/html_test/index.php.
        if (theBuiltUrl == null) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(HTTP_SCHEME).authority("10.72.160.92");
            builder.appendPath("MobileApi");
            builder.appendPath("html_test");
            builder.appendPath("index.php");
            theBuiltUrl = builder.build().toString();
        }
        return theBuiltUrl;
    }

}
