/*
 * URL rule that diverts authentication pages: when the URL matches the pattern, the holder is told
 * to go to its login page and the load is reported as handled.
 */
package com.pelnenix.sdk.mobileapi;

import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthenticationURLRule implements IOverrideURLRule {

    private static final Pattern AUTHENTICATION_REGEX = Pattern.compile("chegg.*\\.com\\/auth", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, KermitWebView.KermitWebViewHolder holder) {
        if (isAuthenticationURL(url)) {
            holder.onRedirectToLoginPage();
            return true;
        }
        return false;
    }

    private boolean isAuthenticationURL(String urlStr) {
        Matcher matcher = AUTHENTICATION_REGEX.matcher(urlStr);
        // find() accepts a match anywhere in the URL, ignoring case.
        return matcher.find();
    }
}
