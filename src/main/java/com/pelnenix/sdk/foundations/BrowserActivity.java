/*
 * Activity that shows a single WebView loading a URL taken from the deep-link parameters or the
 * launching intent. onCreate runs injection first, then the base setup that parses activation
 * parameters. After that it builds the layout, installs the web clients, calls a hook for
 * JavaScript interfaces and finally loads the URL, so subclasses overriding these protected steps
 * find the WebView already present. Page titles from the chrome client and from page-finished
 * events both update the action bar title.
 */
package com.pelnenix.sdk.foundations;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.services.share.PelnenixWebViewClient;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener;

public class BrowserActivity extends PelnenixActivity  implements IPelnenixWebClientListener {

    protected WebView mPelnenixBrowserWV;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate, because the base onCreate immediately uses
        // the injected asyncFutureHelper and analyticsService.
        SDKInjector.INSTANCE.inject(this);
        super.onCreate(savedInstanceState);
        buildUI();
        initWebViewClients();
        loadJSInterfaces();
        loadUrlFromInput();
    }

    protected void initWebViewClients() {
        initWebViewClient();
        initWebChromeClient();
    }

    protected void initWebViewClient() {
        mPelnenixBrowserWV.getSettings().setJavaScriptEnabled(true);
        mPelnenixBrowserWV.setWebViewClient(new PelnenixWebViewClient(this, this));
    }

    protected void initWebChromeClient() {
        mPelnenixBrowserWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    setActionBarTitle(title);
                }
            }
        });
    }

    /**
     * Empty hook for subclasses. It runs after both clients are set and before the first loadUrl,
     * so interfaces added here exist for the first page.
     */
    protected void loadJSInterfaces() {
    }

    private void buildUI() {
        setContentView(R.layout.pelnenix_browser_layout);
        mPelnenixBrowserWV = ((WebView) findViewById(R.id.pelnenix_browser));
        setActionBarDefault();
        // This flag is true only when the deep link carried a supportsLandscape query parameter.
        // Otherwise the requested orientation is left unchanged.
        if (externalActivationParams.isSupportLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    protected void loadUrlFromInput() {
        // A url query parameter in the deep link takes priority. Without it, the intent's data URI
        // itself is loaded, and with neither nothing is loaded.
        if ( externalActivationParams.returnUrl != null ) {
            loadUrl(externalActivationParams.returnUrl);
        } else {
            Intent i = getIntent();
            if ( i != null ) {
                Uri uri = i.getData();
                if ( uri != null ) {
                    loadUrl( uri.toString() );
                }
            }
        }
    }

    protected void loadUrl( String url ) {
        mPelnenixBrowserWV.loadUrl( url );
    }

    @Override
    public void onBackPressed() {
        // Show controls and there is back history
        if ( externalActivationParams.isShowControls && mPelnenixBrowserWV.canGoBack() ) {
            mPelnenixBrowserWV.goBack();
        }
        else {
            // Back moves through web history only when the link had showwebcontrols=1 and history
            // exists. This path calls finish() directly, so the base exit() animation is not
            // applied here.
            finish();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // getTitle can return null before a title is known, in which case the current title is
        // kept. Unlike in onReceivedTitle, an empty string is still applied here.
        String title = view.getTitle();
        if (title != null) {
            setActionBarTitle(title);
        }
    }


	@Override
	public void onPelnenixWebViewEvent(PelnenixSupportedSchemes scheme,
			PelnenixSupportedHosts host, String url) {
		// empty implementation
	}


	@Override
	public void onWebError(String title, String message) {
		// empty implementation		
	}



}
