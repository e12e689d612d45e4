package com.pelnenix.sdk.mobileapi;

import android.content.Intent;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.mobileapi.navtopage.NavPage;

import java.util.List;

/**
 * Implemented by application activity and injected to webview instead of using it directly.
 * Several WebViewClient callbacks happen on a diffrent thread while others on the main one.
 * Activity methods should be called from main thread only, this interface is used for that.
 * Never call standard activity methods directly.
 *
 */
public interface IKermitActivity {
    PelnenixActivity getActivity();
    /**
     * Per the interface contract, these callSuper methods and the others are to be called from the
     * main thread only.
     */
    void callSuperFinish();
    void callSuperStartActivityForResult(Intent intent, int requestCode);
    KermitManager getKermitManager();
    NavigateOptions getDeepLinkNavOptions();
    List<PagePresenter> getPagePresenters();
    List<NavPage> getNavPages();

    /**
     * KermitCordovaChromeWebViewClient calls this with true when a video goes fullscreen and false
     * when it is hidden.
     */
    void toggledFullscreen(boolean fullscreen) ;
    void onShowErrorView();
    void onShowWebView();

    public int getActionBarIconResourceID();
}
