// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.CordovaWebViewClient (not served):
// the WebViewClient of a CordovaWebView. Only the members the code calls.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
