/*
 * Chrome client for a Kermit web view that logs page console output and shows HTML5 fullscreen
 * video by swapping the web view for the supplied custom view inside the main container.
 * onShowCustomView records the container, callback and a fullscreen flag; onHideCustomView,
 * reached from the page, from the video finishing or failing, or from onBackPressed, undoes the
 * swap only while that flag is set. Both transitions are reported to the activity through
 * toggledFullscreen.
 */
package com.pelnenix.sdk.mobileapi;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pelnenix.sdk.log.Logger;

public class KermitCordovaChromeWebViewClient extends WebChromeClient implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private ViewGroup mainContainer;
    private KermitWebView webView;
    private View videoView;
    private boolean isVideoFullscreen;
    private IKermitActivity kermitActivity;


    public KermitCordovaChromeWebViewClient(KermitWebView webView, ViewGroup mainContainer, IKermitActivity kermitActivity) {
        this.mainContainer = mainContainer;
        this.webView = webView;
        this.kermitActivity = kermitActivity;
        this.isVideoFullscreen = false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs the message, source line and source id under the view's display name; a null
        // message is reported as handled.
        if (consoleMessage != null) {
            Logger.iTag(webView.getDisplayName(), "%s[%d, %s]", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }
        return true;
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        Logger.d("imritest onshowcustomview1");

    }


    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)  {
        Logger.d("imritest onshowcustomview2");
        // Only a FrameLayout is treated as video, and its first child is taken as the player view;
        // any other view type is ignored and state stays unchanged.
        if (view instanceof FrameLayout) {
            // A video wants to be shown
            this.videoViewContainer = (FrameLayout) view;
            this.videoView = videoViewContainer.getChildAt(0);
            this.isVideoFullscreen = true;
            // Save video related variables
            this.videoViewCallback = callback;

            this.videoViewContainer.setBackgroundColor(Color.BLACK);
            // Hide the web view and show the video container over it
            this.webView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The container is added full size over the now-invisible web view and stays there
            // until onHideCustomView removes it.
            mainContainer.addView(videoViewContainer, layoutParams);
            // A native VideoView reports its end and its errors to this class, so playback
            // finishing closes fullscreen without user action.
            if (this.videoView instanceof VideoView) {
                // Handle mp4 & video recording.
                VideoView browserVideoView = ((VideoView) this.videoView);
                browserVideoView.setOnCompletionListener(this);
                browserVideoView.setOnErrorListener(this);
            }
            if (kermitActivity != null) {
                kermitActivity.toggledFullscreen(true);
            }

        }
    }

    @Override
    public void onHideCustomView() {
        // The flag makes a second hide, or a hide without a prior show, a no-op.
        if (this.isVideoFullscreen) {
            // A video wants to be hidden
            this.mainContainer.removeView(this.videoViewContainer);
            this.webView.setVisibility(View.VISIBLE);
            // Notify the callback that the custom view was hidden, except for chromium callbacks
            if (this.videoViewCallback != null && !this.videoViewCallback.getClass().getName().contains(".chromium.")) {
                this.videoViewCallback.onCustomViewHidden();
            }

            // Reset video related variables
            this.isVideoFullscreen = false;
            this.videoViewContainer = null;
            this.videoViewCallback = null;
            if (kermitActivity != null) {
                kermitActivity.toggledFullscreen(false);
            }

        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.onHideCustomView();
    }

    /**
     * Player error codes are logged at debug level under the shared tag.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.d("what [%d], extra [%d]", what, extra);
        return false;  // By returning false, onCompletion() will be called
    }

    /**
     * Lets the activity's back handling exit fullscreen video first; true means the press was
     * consumed, false that no video was showing.
     */
    public boolean onBackPressed() {
        if (this.isVideoFullscreen) {
            this.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }
}
