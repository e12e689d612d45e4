/*
 * Loads the PayPal page in the inherited browser web view with JavaScript turned on. Every URL the
 * page navigates to is checked against the return and cancel prefixes read from the intent. The
 * first match ends the activity through finishWithResult, and other navigations go on to
 * PelnenixWebViewClient. loadUrlFromInput sets both prefixes, so it must run before any navigation
 * is checked.
 */
package com.pelnenix.sdk.mobileapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaPaymentPlugin;
import com.pelnenix.sdk.services.share.PelnenixWebViewClient;

/**
 * Shows the PayPal page given in the "url" extra and ends when it reaches the "return_url"
 * (RESULT_OK) or the "cancel_url" (RESULT_CANCELED), or on Back (RESULT_CANCELED). The result
 * always carries an Intent whose "url" extra is the page reached. Missing extras end it with
 * RESULT_EXTRAS_INVALID.
 */
public class PaypalBrowserActivity extends BrowserActivity {

    private String returnUrl;
    private String cancelUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initWebViewClient() {
        mPelnenixBrowserWV.getSettings().setJavaScriptEnabled(true);
        mPelnenixBrowserWV.setWebViewClient(new PelnenixWebViewClient(this, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // onNavigation runs first. When it matches, the super handler is skipped and the
                // load is overridden.
                return onNavigation(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void loadUrlFromInput() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(PelnenixCordovaPaymentPlugin.EXTRA_PAYPAL_URL);
        returnUrl = intent.getStringExtra(PelnenixCordovaPaymentPlugin.EXTRA_RETURN_URL);
        cancelUrl = intent.getStringExtra(PelnenixCordovaPaymentPlugin.EXTRA_CANCEL_URL);
        // All three extras must be non-empty. On failure the result may carry a null url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(returnUrl) || TextUtils.isEmpty(cancelUrl)) {
            finishWithResult(RESULT_EXTRAS_INVALID, url);
        } else {
            loadUrl(url);
        }
    }

    private boolean onNavigation(String url) {
        // A prefix match, so the return URL followed by any query string still ends with
        // RESULT_OK. The return URL is checked before the cancel URL, so a URL matching both
        // counts as success.
        if (url.startsWith(returnUrl)) {
            finishWithResult(RESULT_OK, url);
            return true;
        }
        if (url.startsWith(cancelUrl)) {
            finishWithResult(RESULT_CANCELED, url);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Reports the page currently shown, which is null if nothing has loaded yet.
        finishWithResult(RESULT_CANCELED, mPelnenixBrowserWV.getUrl());
    }

    private void finishWithResult(int resultCode, String url) {
        // The page reached is returned under the same extra key that carried the starting URL in.
        setResult(resultCode, new Intent().putExtra(PelnenixCordovaPaymentPlugin.EXTRA_PAYPAL_URL, url));
        finish();
    }
}
