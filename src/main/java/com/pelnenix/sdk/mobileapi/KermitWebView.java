package com.pelnenix.sdk.mobileapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

/**
 * The Cordova web view of one Kermit page. Its plugins run under the given CordovaInterface (the
 * KermitManager); the holder, when set, is the fragment showing it.
 */
public class KermitWebView extends CordovaWebView {

    private static final String DETACHED_DISPLAY_NAME = "Kermit_detached_webview";

    /**
     * The page's load stages: LOADING after loadUrl, then SOCKET_READY and INITIATED as the page
     * reports them; CLOSED after a timeout or a network error.
     */
    public enum WebViewState {
        NOT_INITIATED,
        LOADING,
        SOCKET_READY,
        INITIATED,
        CLOSED
    }

    /**
     * What the web view and its URL rules ask of the page that shows it.
     */
    public interface KermitWebViewHolder {
        String getUrl();

        String getDisplayName();

        void onActionBarTitleChanged(String title);

        void onRedirectToHomePage();

        void onRedirectToLoginPage();

        void onNetworkError();

        void onURLChanged(String url);
    }

    private final CordovaInterface cordova;
    private final ViewGroup mainContainer;
    private final IKermitActivity kermitActivity;
    private KermitCordovaWebViewClient webViewClient;
    private KermitCordovaChromeWebViewClient chromeClient;
    private KermitWebViewHolder holder;
    private WebViewState state = WebViewState.NOT_INITIATED;

    public KermitWebView(Activity context, CordovaInterface cordova, ViewGroup mainContainer, IKermitActivity kermitActivity) {
        super(context);
        this.cordova = cordova;
        this.mainContainer = mainContainer;
        this.kermitActivity = kermitActivity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        webViewClient = new KermitCordovaWebViewClient(cordova, this);
        setWebViewClient(webViewClient);
        chromeClient = new KermitCordovaChromeWebViewClient(this, mainContainer, kermitActivity);
        setWebChromeClient(chromeClient);
        pluginManager = new PluginManager(this, cordova);
        updateState(WebViewState.NOT_INITIATED);
    }

    public String getDisplayName() {
        return holder != null ? holder.getDisplayName() : DETACHED_DISPLAY_NAME;
    }

    public void setKermitWebViewHolder(KermitWebViewHolder holder) {
        this.holder = holder;
        webViewClient.setKermitWebViewHolder(holder);
    }

    public WebViewState getState() {
        return state;
    }

    public void updateState(WebViewState state) {
        this.state = state;
    }

    public boolean isVideoFullscreen() {
        return chromeClient.isVideoFullscreen();
    }

    /**
     * Returns true when Back closed a fullscreen video.
     */
    public boolean onBackPressed() {
        return chromeClient.onBackPressed();
    }
}
