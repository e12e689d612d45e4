/*
 * Pushes a new fragment above the current one. startTransition prepares the simulated or normal
 * path, moves the current fragment to BEFORE_HIDE and then commits the add. Later events advance
 * the transition: a started next fragment loads its web view if it has not begun, moves to
 * BEFORE_SHOW once that view is ready or closed, and is shown when it is resumed with an INITIATED
 * view; at that point the current fragment is hidden and the transaction concludes.
 */
package com.pelnenix.sdk.mobileapi.trx;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.KermitFragment;

import org.apache.cordova.CallbackContext;

/**
 * NavigateForward
 *     <p>Scenario</p><br>
 *     1. Start: Check if next ready and BackStackChange.Name Matched, Hide fragment<br>
 *     2. If yes, Show Next Fragment<br>
 *     3. If not, check if next ready<br>
 *     4.1 If yes, Show Next Fragment<br>
 *     4.2 If not, load next<br>
 *     5, Finish Transaction<br>
 *
 *     <p>Supporting methods</p><br>
 *     1. simulateForwardAsRequired<br>
 */
public class KermitTrxManagerForward extends KermitTrxManager {
    private static final String TAG = "Kermit_TRX_NavigateForward";

    /**
     * Used as both the fragment tag and the back-stack entry name.
     */
    protected final String mNextFragmentName;

    public KermitTrxManagerForward(IKermitTrxContainer trxContainer,
                                   KermitFragment fragmentCurrent,
                                   KermitFragment fragmentNext,
                                   boolean isSimulated, String nextFragmentName,
                                   CallbackContext callback) {
        super(trxContainer, fragmentCurrent, fragmentNext, isSimulated, callback);
        mNextFragmentName = nextFragmentName;
    }

    @Override
    public void startTransition() {
        simulateForwardAsRequired();
        // The state reaches BEFORE_HIDE before the add is committed, so the new fragment's
        // lifecycle reports find the machine waiting for them.
        onStatusUpdate();

        addTheNextFragment(mNextFragmentName);
    }

    @Override
    protected void onStatusUpdate() {
        if (mTransitionState == TransitionState.NONE) {
            moveStateToBeforeHide(mCurrentFragment);
        } else if (mTransitionState == TransitionState.BEFORE_HIDE
                && fragmentStarted(mNextFragmentState) // Make Sure it's started
                && kermitNotInitiated(mNextFragment)) {
            // After loading starts, the transition waits for web view reports to make the next
            // fragment ready before it goes further.
            mNextFragment.showProgress();
            mNextFragment.loadWebView();
        } else if (mTransitionState == TransitionState.BEFORE_HIDE
                && fragmentStarted(mNextFragmentState) // Make Sure it's started
                && kermitReadyOrClosed(mNextFragment)) {
            // Check state of next fragment anyway
            moveStateToBeforeShow(mNextFragment);
        } else if (mTransitionState == TransitionState.BEFORE_SHOW
                && fragmentResumed(mNextFragmentState) // resumed
                && kermitInitiated(mNextFragment)) {
            // Only INITIATED is accepted here. A simulated fragment marked SOCKET_READY still
            // needs an INITIATED report before it is shown.
            moveStateToShow(mNextFragment);
            mNextFragment.showWebView();
            if (mCurrentFragment != null) {
                moveStateToHide(mCurrentFragment);
            }
            concludeTransition();
        }
    }

    @Override
    public void backStackChanged(int count, KermitFragment topStackFragment) {
        // Names are compared, and the top fragment is used for the comparison, so it must be
        // non-null whenever the count is positive.
        if (count > 0 && mNextFragment != null && mNextFragment.getName().equals(topStackFragment.getName())) {
            Logger.dTag(TAG, null);
            updateBackStackStatus(BackStackState.UPDATED);
        }
    }

    @Override
    String getTag() {
        return TAG;
    }

}
