/*
 * Decides, for a Cordova-backed Kermit web view, whether each URL load stays in the view or is
 * handled elsewhere, and passes load errors to a KermitWebViewHolder. The mPageFinishedLoading
 * flag, cleared in onPageStarted and set in onPageFinished, splits the decision: during a load the
 * static override rules are consulted, after it every link goes to the external browser. A no-op
 * holder stands in whenever none is set.
 */
package com.pelnenix.sdk.mobileapi;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.KermitWebView.KermitWebViewHolder;
import com.pelnenix.sdk.services.share.ShareService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class KermitWebViewClientImpl implements KermitWebViewClientCustomization {

    /**
     * Checked in array order and the first rule returning true ends the loop, so position sets
     * precedence.
     */
    private static final IOverrideURLRule[] overrideRules = new IOverrideURLRule[] {
            new AuthenticationURLRule(),
            new HomePageRedirectRule(),
            new DefaultRedirectURLRule()
    };

    private static KermitWebViewHolder NULL_INSTANCE = new KermitWebViewHolder() {
        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public String getDisplayName() {
            return "Kermit_detached_webview";
        }

        @Override
        public void onActionBarTitleChanged(String title) {

        }

        @Override
        public void onRedirectToHomePage() {

        }

        @Override
        public void onRedirectToLoginPage() {

        }

        @Override
        public void onNetworkError() {

        }

        @Override
        public void onURLChanged(String url) {

        }
    };


    private boolean mPageFinishedLoading;
    private final CordovaWebView mWebView;
    private KermitWebViewHolder holder = NULL_INSTANCE;

    public KermitWebViewClientImpl(CordovaInterface cordova, CordovaWebView webView) {

        mWebView = webView;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // While the page is loading, let the rules decide; afterwards open links externally
        if (!mPageFinishedLoading) {
            for (IOverrideURLRule rule : overrideRules) {
                if (rule.shouldOverrideUrlLoading(view, url, holder)) {
                    return true;
                }
            }
            // With no matching rule the WebView loads the URL itself.
            return false;
        } else {

            // Returning true stops the WebView loading it, so once a page has finished, a tapped
            // link leaves the current page in place.
            openURLInExternalBrowser(url);
            return true;
        }
    }

    private void openURLInExternalBrowser(String url) {
        Logger.iTag(getDisplayName(), "opening url:[%s] in external browser", url);
        ShareService.shareOnPelnenixBrowser(mWebView.getContext(), url, true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.iTag(getDisplayName(), "started loading page [%s]", url);
        mPageFinishedLoading = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.iTag(getDisplayName(), "finished loading page [%s]", url);

        mPageFinishedLoading = true;

    }

    @Override
    public void setKermitWebViewHolder(KermitWebViewHolder holder) {
        // A null holder becomes NULL_INSTANCE, which keeps the unguarded holder calls in
        // shouldOverrideUrlLoading and onReceivedError from throwing.
        this.holder = holder == null ? NULL_INSTANCE : holder;
    }

    private String getDisplayName() {
        // Requires the CordovaWebView given to the constructor to be a KermitWebView; any other
        // type throws ClassCastException at the first log call.
        return ((KermitWebView)mWebView).getDisplayName();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.eTag(getDisplayName(), "web view received an error: %d %s for url:%s", errorCode, description, failingUrl);
        holder.onNetworkError();
    }
}
