/*
 * Reloads the current fragment's web view in place, with no fragment switch. The constructor
 * resets the web view state to NOT_INITIATED, and startTransition shows progress and starts the
 * load. Web view reports update the current fragment. SOCKET_READY moves the transition to
 * BEFORE_SHOW, and INITIATED shows the view and concludes.
 */
package com.pelnenix.sdk.mobileapi.trx;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.KermitFragment;
import com.pelnenix.sdk.mobileapi.KermitWebView;

import org.apache.cordova.CallbackContext;

public class KermitTrxManagerReload extends KermitTrxManager {

    private static final String TAG = "Kermit_TRX_Reload";

    public KermitTrxManagerReload(IKermitTrxContainer trxContainer,
                                  KermitFragment fragmentCurrent,
                                  CallbackContext callback) {
        super(trxContainer, fragmentCurrent, null, false, callback);
        // Resetting the state makes kermitReady false until the reload reports progress.
        mCurrentFragment.setWebViewState(KermitWebView.WebViewState.NOT_INITIATED);
    }

    @Override
    public void startTransition() {
        mCurrentFragment.showProgress();
        mCurrentFragment.loadWebView();
    }

    @Override
    public void updateWebViewStatus(KermitWebView.WebViewState newState) {
        Logger.dTag(TAG, "[%s]", newState.toString());
        if (mCurrentFragment != null) {
            mCurrentFragment.setWebViewState(newState);
        }
        onStatusUpdate();
    }

    @Override
    public void backStackChanged(int backStackCount, KermitFragment topStackFragment) {
        // Do Nothing
    }

    @Override
    protected void onStatusUpdate() {
        // The two checks are separate, so one report causes at most one step. SOCKET_READY leads
        // to BEFORE_SHOW; a later INITIATED report leads to show and conclude.
        if (mCurrentFragment.getWebViewState() == KermitWebView.WebViewState.SOCKET_READY) {
            moveStateToBeforeShow(mCurrentFragment);
        }

        if (mCurrentFragment.getWebViewState() == KermitWebView.WebViewState.INITIATED) {
            moveStateToShow(mCurrentFragment);
            mCurrentFragment.showWebView();
            concludeTransition();
        }
    }

    @Override
    protected void concludeTransition() {
        Logger.dTag(TAG, null);
        mTrxContainer.onTrxComplete();
    }

    @Override
    String getTag() {
        return TAG;
    }
}
