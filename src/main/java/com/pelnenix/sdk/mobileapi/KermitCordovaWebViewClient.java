package com.pelnenix.sdk.mobileapi;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.pelnenix.sdk.log.Logger;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * Keeps the Cordova base class but sends the Kermit callbacks to a KermitWebViewClientImpl built
 * from the same cordova and webView. Each bare Logger.d() logs only the calling method's location.
 */
public class KermitCordovaWebViewClient extends CordovaWebViewClient implements KermitWebViewClientCustomization {
    private KermitWebViewClientCustomization delegate;

    public KermitCordovaWebViewClient(CordovaInterface cordova, CordovaWebView webView) {
        super(cordova, webView);
        delegate = new KermitWebViewClientImpl(cordova, webView);
    }

    /**
     * Give the host application a chance to take over the control when a new url
     * is about to be loaded in the current WebView.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url to be loaded.
     * @return true to override, false for default behavior
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d();
        // Only the delegate decides. CordovaWebViewClient.shouldOverrideUrlLoading is not called.
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Notify the host application that a page has started loading.
     * This method is called once for each main frame load so a page with iframes or framesets will call onPageStarted
     * one time for the main frame. This also means that onPageStarted will not be called when the contents of an
     * embedded frame changes, i.e. clicking a link whose target is an iframe.
     *
     * @param view    The webview initiating the callback.
     * @param url     The url of the page.
     * @param favicon The favicon for this page if it already exists in the database.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d();
        // Only the delegate runs; CordovaWebViewClient.onPageStarted is not called.
        delegate.onPageStarted(view, url, favicon);
    }

    /**
     * Notify the host application that a page has finished loading.
     * This method is called only for main frame. When onPageFinished() is
     * called, the rendering picture may not be updated yet.
     *
     * @param view The webview initiating the callback.
     * @param url  The url of the page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d();
        // Only the delegate runs; CordovaWebViewClient.onPageFinished is not called.
        delegate.onPageFinished(view, url);
    }

    /**
     * Could be called to bind a KermitWebViewHolder instance for proper retrieving weview parameters
     * @param holder
     */
    @Override
    public void setKermitWebViewHolder(KermitWebView.KermitWebViewHolder holder) {
        Logger.d();
        // The holder is stored only in the delegate; this class keeps no copy.
        delegate.setKermitWebViewHolder(holder);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d();
        // Unlike the other callbacks, Cordova's own handling runs here first, then the delegate.
        super.onReceivedError(view, errorCode, description, failingUrl);
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }
}
