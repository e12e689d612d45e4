/*
 * One URL-loading rule; returning true means the rule handled it.
 */
package com.pelnenix.sdk.mobileapi;

import android.webkit.WebView;

public interface IOverrideURLRule {
    boolean shouldOverrideUrlLoading(WebView view, String url, KermitWebView.KermitWebViewHolder holder);
}
