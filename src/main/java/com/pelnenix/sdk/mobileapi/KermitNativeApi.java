/*
 * Operations the native host offers the Kermit web layer, beyond the transaction container it
 * extends: showing and querying the web view, reaching the Context and Activity, three navigation
 * calls that return a PelnenixCordovaErrorCodes value and take a Cordova callback, page lifecycle
 * notices, action bar updates, progress and toasts.
 */
package com.pelnenix.sdk.mobileapi;

import android.app.Activity;
import android.content.Context;

import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaErrorCodes;
import com.pelnenix.sdk.mobileapi.trx.IKermitTrxContainer;

import org.apache.cordova.CallbackContext;

public interface KermitNativeApi extends IKermitTrxContainer {

    void showWebView();

    boolean webViewVisible();

    Context getContext();

    Activity getActivity();

    PelnenixCordovaErrorCodes navigate(NavigateOptions options, CallbackContext callbackContext);

    PelnenixCordovaErrorCodes navigateBack(boolean isAnimated, boolean dropStack, CallbackContext callbackContext);

    PelnenixCordovaErrorCodes navigateRefresh(final CallbackContext callbackContext);

    void onAppInitiated();

    void onSocketReady();

    void onActionBarTitleChanged(String title);

    void onRightButtonChanged(String rightButtonTitle, String rightButtonEventName, int rightButtonIcon);

    void showProgress();

    void showToast(String message);
}
