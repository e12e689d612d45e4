/*
 * Callbacks mirroring Android WebViewClient page events, plus a setter for the KermitWebViewHolder
 * an implementation reports to.
 */
package com.pelnenix.sdk.mobileapi;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface KermitWebViewClientCustomization {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void setKermitWebViewHolder(KermitWebView.KermitWebViewHolder holder);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
