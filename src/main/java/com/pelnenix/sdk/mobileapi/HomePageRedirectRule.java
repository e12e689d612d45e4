/*
 * URL rule that catches redirects to the site root of a host containing the checked substring,
 * logs the original and new URL, and hands off to the holder's home-page handler.
 */
package com.pelnenix.sdk.mobileapi;

import android.webkit.WebView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class HomePageRedirectRule implements IOverrideURLRule {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, KermitWebView.KermitWebViewHolder holder) {
        try {
            URL parsedURL = new URL(url);
            // Root means an empty path or "/": "/" counts, "/books" does not, and a malformed URL
            // falls through to false.
            if (!Utils.isEmpty(parsedURL.getHost()) && parsedURL.getHost().contains("pelnenix") &&
                    (Utils.isEmpty(parsedURL.getPath()) || "/".equals(parsedURL.getPath()))) {
                Logger.eTag(((KermitWebView) view).getDisplayName(), "url [%s] was redirected to Pelnenix's home page [%s]", holder.getUrl(), url);
                holder.onRedirectToHomePage();
                return true;
            }
        } catch (MalformedURLException e) {
            // do nothing
        }
        return false;
    }
}
