package com.pelnenix.sdk.mobileapi;

import android.webkit.WebView;

import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.utils.Utils;

public class DefaultRedirectURLRule implements IOverrideURLRule{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, KermitWebView.KermitWebViewHolder holder) {
        // The view is cast to KermitWebView, so any other WebView type throws ClassCastException.
        Logger.dTag(((KermitWebView) view).getDisplayName(), "detected redirection to url:[%s]", url);
        holder.onURLChanged(url);
        // Always handles the URL. It reloads it with Pelnenix params added, so the original URL is
        // never loaded unchanged.
        view.loadUrl(Utils.addPelnenixParams(url, view.getContext(), ConfigDataHolder.getFoundationConfigData()));
        return true;
    }
}
