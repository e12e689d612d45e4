/*
 * Reads, writes and clears WebView cookies through the platform CookieManager, first making sure a
 * CookieSyncManager exists and syncing it after each write. A value is read by matching its name
 * in the domain's cookie header with a regex. A write renders a PelnenixCookie into header form,
 * and removal writes an empty value that expires at the epoch.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

@LibrarySingleton
public class PelnenixCookieManager {

    public static final String COOKIE_VALUE_PATH = "/";
    public static final long COOKIE_MAX_TIME = Long.parseLong("2524608000000");

    public static final String SU_COOKIE_NAME = "SU";
    public static final String PHPSESSID_COOKIE_NAME = "PHPSESSID";
    public static final String CART_HASH_COOKIE_NAME = "o_key";
    public static final String CART_ID_COOKIE_NAME = "o_id";

    /**
     * Put after the cookie name, this captures the shortest text after "=" up to the next ";" or
     * the end, e.g. "SU" on "a=1; SU=xyz; b=2" gives "xyz". The name itself must start the string
     * or follow a ";", so "SU" doesn't match inside "XSU=1".
     */
    private static final String COOKIE_PATTERN = "=(.*?)(?:;|$)";

    private Context context;

    @Inject
    public PelnenixCookieManager(Context context) {
        this.context = context;
    }

    /**
     * CookieSyncManager.getInstance throws IllegalStateException until createInstance has run, so
     * the first call creates the instance and later calls reuse it.
     */
    private CookieSyncManager createCookieSyncManagerIfNeeded() {
        CookieSyncManager cookieSyncManager;
        try {
            cookieSyncManager = CookieSyncManager.getInstance();
        } catch (IllegalStateException exception) {
            cookieSyncManager = CookieSyncManager.createInstance(context);
        }
        return cookieSyncManager;
    }

    /**
     * Returns null when the domain has no cookies or the name is absent. The name is matched
     * case-insensitively, so "su=1" is found for "SU", and only the first match counts.
     */
    public String getCookieValue(String domain, String cookieName) {
        String value = null;
        createCookieSyncManagerIfNeeded();
        // Purging expired cookies first keeps a cookie removed by removeCookie, whose expiry is in
        // the past, out of the header that is read.
        CookieManager.getInstance().removeExpiredCookie();
        String cookieString = CookieManager.getInstance().getCookie(domain);
        if (cookieString != null) {
            Pattern p = Pattern.compile("(?:^|;\\s*)" + cookieName + COOKIE_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(cookieString);
            if (matcher.find()) {
                value = matcher.group(1);
            }
        }
        return value;
    }

    public void storeCookie(PelnenixCookie pelnenixCookie) {
        CookieSyncManager cookieSyncManager = createCookieSyncManagerIfNeeded();
        // The domain string serves as the URL key, and the header value carries Domain, Path and
        // Expires attributes from PelnenixCookie.toString.
        CookieManager.getInstance().setCookie(pelnenixCookie.getDomain(), pelnenixCookie.toString());
        // Pushes the in-memory cookie change to persistent storage.
        cookieSyncManager.sync();
    }

    public void removeCookie(String domain, String name, String path) {
        PelnenixCookie cookie = new PelnenixCookie();
        cookie.setDomain(domain);
        cookie.setName(name);
        // 0 formats as 1 January 1970 GMT, a date already past, so the store drops the cookie.
        cookie.setExpires(0);
        cookie.setValue("");
        cookie.setPath(path);
        storeCookie(cookie);
    }

    public void removeAllCookies() {
        CookieSyncManager cookieSyncManager = createCookieSyncManagerIfNeeded();
        CookieManager.getInstance().removeAllCookie();
        // Persists the wipe the same way storeCookie persists a write.
        cookieSyncManager.sync();
    }
}
