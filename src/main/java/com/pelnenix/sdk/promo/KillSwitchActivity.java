/*
 * Shows a full-screen web page whose URL comes from the launching intent, and finishes at once if
 * the URL extra is missing or empty. onCreate reads the extras, then buildUI inflates the layout
 * and configures the WebView: JavaScript on, no cache, scrolling blocked, and a
 * PelnenixWebViewClient. It then shows the progress bar and starts loading. When the page
 * finishes, the listener callbacks reveal it, showing the dismiss button only if dismissing is
 * allowed. On an error they replace the layout's content with a network error view plus the
 * dismiss button. startKillSwitch returns false for this activity.
 */
package com.pelnenix.sdk.promo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.PelnenixWebViewClient;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener;
import com.pelnenix.sdk.utils.UIUtils;

public class KillSwitchActivity extends PelnenixActivity implements IPelnenixWebClientListener {
    /**
     * Intent extra holding the page URL; readArgs treats an absent or empty value as a reason to
     * close the activity.
     */
    public static final String EXTRA_URL = "kill_switch_url";
    /**
     * Intent extra saying whether the dismiss button closes the activity; it defaults to false
     * when absent.
     */
    public static final String EXTRA_CAN_DISMISS = "show_dismiss";
    private WebView webView;
    private ImageView dismissBtn;
    private RelativeLayout container;
    private String contentUrl;
    private boolean canDismiss;
    private View errorView;
    private ProgressBar progressBar;

    @Override
    protected boolean startKillSwitch() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields are already set when
        // PelnenixActivity.onCreate runs.
        SDKInjector.INSTANCE.inject(this);
        super.onCreate(savedInstanceState);
        // The return after finish keeps buildUI from running, so no layout is inflated and no load
        // starts without a URL.
        if (!readArgs(getIntent().getExtras())) {
            finish();
            return;
        }

        buildUI();
    }

    private boolean readArgs(@Nullable Bundle extras) {
        if (extras != null) {
            contentUrl = extras.getString(EXTRA_URL, "");
            canDismiss = extras.getBoolean(EXTRA_CAN_DISMISS, false);
            // For example, extras with kill_switch_url set to "" give contentUrl "", isEmpty is
            // true, and readArgs returns false.
            return !TextUtils.isEmpty(contentUrl);
        }
        return false;
    }

    protected void buildUI() {
        setContentView(R.layout.kill_switch);
        container = (RelativeLayout) findViewById(R.id.kill_switch);
        webView = (WebView) findViewById(R.id.kill_switch_web_view);
        dismissBtn = (ImageView) findViewById(R.id.kill_switch_dismiss);
        progressBar = (ProgressBar) findViewById(R.id.kill_switch_progress);
        // The error view is created and hidden up front but is only attached to the container
        // inside onWebError.
        errorView = UIUtils.getNetworkErrorView(this);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        setupWebView();
        setupDismissButton();
        // The progress bar stays visible until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(contentUrl);
    }

    private void setupDismissButton() {
        // When canDismiss is false no click listener is attached, so tapping the button has no
        // effect.
        if (canDismiss) {
            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDismiss();
                }
            });
        }
    }

    private void setupWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Only ACTION_MOVE returns true; down and up events return false, so taps and links on the
        // page still reach the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // move events are consumed so the web view content does not scroll
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // This activity implements IPelnenixWebClientListener, and its onPageFinished and
        // onWebError below drive what becomes visible after loading.
        PelnenixWebViewClient wvClient = new PelnenixWebViewClient(this, this);
        webView.setWebViewClient(wvClient);
    }

    protected void onDismiss() {
        finish();
    }

    @Override
    public void onPelnenixWebViewEvent(IPelnenixWebClientListener.PelnenixSupportedSchemes scheme, IPelnenixWebClientListener.PelnenixSupportedHosts host, String msg) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        if (canDismiss) {
            dismissBtn.setVisibility(View.VISIBLE);
        } else {
            dismissBtn.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebError(@Nullable String url, String error) {
        // Clearing the container first detaches the dismiss button from its parent, which addView
        // requires. Adding the button after the full-size error view makes RelativeLayout draw it
        // on top. It keeps the layout params it got from the inflated layout.
        container.removeAllViews();
        container.addView(errorView, getLayoutParams());
        errorView.setVisibility(View.VISIBLE);
        container.addView(dismissBtn);
        dismissBtn.setVisibility(View.VISIBLE);
        Logger.d("Error loading url for kill switch url [%s], error [%s]", url, error);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both dimensions use MATCH_PARENT, so the error view added in onWebError fills the whole
     * container.
     */
    public RelativeLayout.LayoutParams getLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
