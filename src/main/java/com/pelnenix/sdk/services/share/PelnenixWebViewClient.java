package com.pelnenix.sdk.services.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedHosts;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedSchemes;

public class PelnenixWebViewClient extends WebViewClient {

    private Context mContext = null;
    private IPelnenixWebClientListener mListener = null;

    public PelnenixWebViewClient(Context context, IPelnenixWebClientListener listener) {
        mContext = context;
        mListener = listener;
    }

    protected Context getContext() {
        return mContext;
    }

    /*
    called when the web view page is started to load
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     *  Called if URL is either shouldn't be loaded in web view, or if it was handled here.
     * @param view
     * @param url
     * @return true if URL was handled (and should not be loaded in web view)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the web view load the URL itself; true means it was handled here or must not
        // load in the view.
        boolean result = false;
        Logger.d("url(%s)",url);
        PelnenixSupportedSchemes schemeEvent = PelnenixSupportedSchemes.unknown;
        PelnenixSupportedHosts hostEvent = PelnenixSupportedHosts.unknown;

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Find the scheme event type
        if (scheme != null && host != null) {
            schemeEvent = PelnenixSupportedSchemes.fromString(scheme);
            hostEvent = PelnenixSupportedHosts.fromString(host);

            // Find the host event type
            switch (schemeEvent) {
                case pelnenix:
                    // shareOnPelnenix returns unknown when it did not handle the URL; the sharing
                    // host is then handled here from the query parameters.
                    hostEvent = ShareService.shareOnPelnenix(mContext, schemeEvent, hostEvent, url);
                    if (hostEvent == PelnenixSupportedHosts.unknown) {
                        // Compared case-insensitively with the constant name, matching how
                        // fromString lower-cases the host.
                        if (host.equalsIgnoreCase(PelnenixSupportedHosts.sharing.name())) {
                            hostEvent = PelnenixSupportedHosts.sharing;
                            onShareChannel(uri);
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                    break;

                case http:
                case https:
                    // http and https stay false, so the web view loads them normally.
                    Logger.d("pass to super, scheme(%s), url(%s)",scheme, url);
                    result = false;
                    break;
                default:
                    break;
            }

            // Notify
            if (mListener != null) {
                // Every URL with a scheme and host reaches the listener, including http and https
                // pages that load normally.
                mListener.onPelnenixWebViewEvent(schemeEvent, hostEvent, url);
            }

            // Unknown schemes are never loaded in the web view
            if (schemeEvent == PelnenixSupportedSchemes.unknown) {
                Logger.d("fire external intent, scheme(%s), url(%s)",scheme, url);
                result = true;
            }
        } else {
            Logger.e("illegal argument, scheme or host is null");
        }

        return result;
    }

    private void onShareChannel(Uri uri) {

        if (uri != null) {
            // Missing parameters come back as null; an absent or unrecognised channel maps to
            // ShareChannel.none.
            String url =  uri.getQueryParameter("url");
            String channel = uri.getQueryParameter("channel");
            String subject = uri.getQueryParameter("subject");
            String text = uri.getQueryParameter("text");

            ShareService.shareOnChannel(mContext, ShareChannel.fromString(channel), text, subject, url);

            Logger.d("Intent for url(%s), channel(%s)",url, channel);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d(String.format("url = %s", url));
        super.onPageFinished(view, url);

        // Notify
        if (mListener != null) {
            // The listener runs after the superclass handling, once the page has finished.
            mListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.d(String.format("errorCode (%d), description (%s), FailingUrl (%s)", errorCode, description, failingUrl));

        // Notify
        if (mListener != null) {
            // Only the failing URL and description are passed on; the error code is logged but not
            // forwarded.
            mListener.onWebError(failingUrl, description);
        }

    }

}
