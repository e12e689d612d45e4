/*
 * Drives one fragment navigation as a small state machine. The constructor registers the manager
 * as a back-stack listener, and a subclass starts the work in startTransition. After that, every
 * back-stack change, fragment lifecycle report and web view state report ends in the subclass's
 * onStatusUpdate, which advances mTransitionState through the moveStateTo* helpers. Those helpers
 * notify a fragment only when its web view is ready, and the move to BEFORE_SHOW also answers the
 * Cordova callback. concludeTransition removes the listener and tells the container the
 * transaction is over.
 */
package com.pelnenix.sdk.mobileapi.trx;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.KermitFragment;
import com.pelnenix.sdk.mobileapi.KermitWebView;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaErrorCodes;

import org.apache.cordova.CallbackContext;

/**
 * Generic Transaction Manager
 *
 */

public abstract class KermitTrxManager
        implements FragmentManager.OnBackStackChangedListener { // Listen for back stack changes

    /**
     * Owner of the fragment frame; it supplies the FragmentManager, the top-of-stack fragment, the
     * simulated or normal preparation and the completion hook.
     */
    protected final IKermitTrxContainer mTrxContainer;
    protected final FragmentManager mFragmentManager;
    protected final KermitFragment mCurrentFragment;
    protected final KermitFragment mNextFragment;
    protected final boolean mIsSimulated;
    /**
     * Current step of the transition. Only moveToState writes it, and each subclass's
     * onStatusUpdate reads it to pick the next step.
     */
    protected TransitionState mTransitionState = TransitionState.NONE;
    /**
     * Last lifecycle event reported through updateFragmentStatus for the fragment being left;
     * events for any other fragment leave it unchanged.
     */
    protected FragmentStateEvents mCurrentFragmentState = FragmentStateEvents.NOT_INITIATED;
    protected FragmentStateEvents mNextFragmentState = FragmentStateEvents.NOT_INITIATED;
    /**
     * May be null. When present, it is answered with Ok whenever the state moves to BEFORE_SHOW.
     */
    protected final CallbackContext mCallback;

    public enum FragmentStateEvents {
        NOT_INITIATED,
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED;
    }

    protected enum TransitionState {
        NONE,
        BEFORE_HIDE,
        BEFORE_SHOW,
        SHOW,
        HIDE,
        DESTROY
    }

    /**
     * Only the name of a value is used, for logging in updateBackStackStatus.
     */
    protected enum BackStackState {
        NOT_UPDATED,
        UPDATED
    }

    /**
     * The listener is registered here, so every back-stack change reaches this manager from
     * construction until concludeTransition. The container must return a non-null FragmentManager.
     */
    public KermitTrxManager(IKermitTrxContainer trxContainer, KermitFragment fragmentCurrent, KermitFragment fragmentNext, boolean isSimulated, CallbackContext callback) {
        mTrxContainer = trxContainer;
        mFragmentManager = trxContainer.getFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        mCurrentFragment = fragmentCurrent;
        mNextFragment = fragmentNext;
        mIsSimulated = isSimulated;
        mCallback = callback;
    }

    /*
    * Start the transaction
     */
    public abstract void startTransition();

    /*
     * Move to next state of transaction
     */
    abstract protected void onStatusUpdate();

    /**
     * Receives the live entry count and the container's top fragment; each subclass decides
     * whether this is the change it is waiting for.
     */
    public abstract void backStackChanged(int backStackCount, KermitFragment topStackFragment);

    public void updateSocketReady() {
        // Do Nothing, override if required
    }

    /*
     * Gets tag to use on logs
     */
    abstract String getTag();

    protected boolean isSimulated(KermitFragment fragment) {
        return (fragment != null) ? fragment.isSimulated() : false;
    }

    /**
     * In the simulated case the next fragment is marked SOCKET_READY at once. kermitNotInitiated
     * is then false for it and kermitReadyOrClosed is true, so the forward managers skip
     * loadWebView and go straight to BEFORE_SHOW once it starts.
     */
    protected void simulateForwardAsRequired() {
        if (mIsSimulated) {
            mTrxContainer.prepareForSimulatedTransition(true, mCurrentFragment, mNextFragment);
            mNextFragment.setWebViewState(KermitWebView.WebViewState.SOCKET_READY);
        } else {
            mTrxContainer.prepareForNormalTransition(mCurrentFragment, mNextFragment);
        }
    }

    /**
     * Backward transitions decide from the next fragment's own flags, not from mIsSimulated. A
     * null next fragment always takes the normal path.
     */
    protected void simulateBackwardAsRequired() {
        if (mNextFragment != null &&
                (mNextFragment.isSimulated() || mNextFragment.startedSimulated())) {
            mTrxContainer.prepareForSimulatedTransition(false, mCurrentFragment, mNextFragment);
        } else {
            mTrxContainer.prepareForNormalTransition(mCurrentFragment, mNextFragment);
        }
    }

    /**
     * The same tag names both the fragment and the back-stack entry; Backward's
     * prepareDestructionData relies on this when it looks fragments up by entry name. The commit
     * runs later, so progress is reported through onBackStackChanged and lifecycle events.
     */
    protected void addTheNextFragment(String nextFragTag) {
        FragmentTransaction fragTrx = mFragmentManager.beginTransaction();
        fragTrx.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        fragTrx.replace(R.id.mobile_api_activity_frame_layout, mNextFragment, nextFragTag);
        fragTrx.addToBackStack(nextFragTag);
        fragTrx.commit();
    }

    protected void popStackAsNeeded() {
        if (mNextFragment == null) {
            popAllStack();
        } else {
            popCurrentFragment();
        }
    }

    /**
     * Popping inclusively by the bottom entry's name removes every entry; with three entries, all
     * three go. On an empty stack nothing is popped, so no back-stack event follows.
     */
    private void popAllStack() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry firstStackEntry = mFragmentManager.getBackStackEntryAt(0);
            mFragmentManager.popBackStack(firstStackEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Flag 0 pops the entries above the most recent entry named like the next fragment and leaves
     * that entry on top.
     */
    private void popCurrentFragment() {
        mFragmentManager.popBackStack(mNextFragment.getName(), 0);
    }

    /*
   * Handle Update From FragMan
    */
    @Override
    public void onBackStackChanged() {
        // Get the count from the fragment manager
        int count = 0;
        count = mFragmentManager.getBackStackEntryCount();

        // Find the top fragment
        KermitFragment topStackFragment = mTrxContainer.getTopStackFragment();

        backStackChanged(count, topStackFragment);
    }

    protected void updateBackStackStatus(BackStackState newState) {
        Logger.dTag(getTag(), "[%s]", newState.name());
        onStatusUpdate();
    }

    /**
     * Fragments are matched by identity. onStatusUpdate runs even for a fragment that is neither
     * current nor next, and the fragment must be non-null because it is used for logging.
     */
    public void updateFragmentStatus(KermitFragment fragment, FragmentStateEvents newState) {
        Logger.dTag(fragment.getDisplayName(), "[%s] [%s] [%s]", newState.name(), fragment.getName(), fragment.getUrl());
        if (fragment == mCurrentFragment) {
            mCurrentFragmentState = newState;
        } else if (fragment == mNextFragment) {
            mNextFragmentState = newState;
        }
        onStatusUpdate();
    }

    /**
     * Web view reports always go to the next fragment here; the reload manager overrides this to
     * target the current one.
     */
    public void updateWebViewStatus(KermitWebView.WebViewState newState) {
        Logger.dTag(getTag(), "[%s]", newState.name());
        if (mNextFragment != null) {
            mNextFragment.setWebViewState(newState);
        }
        onStatusUpdate();
    }

    /**
     * Each moveStateTo* helper skips the notification when the fragment is null or not ready, but
     * it still advances the state, so the machine does not stall on a page that is not ready.
     */
    protected void moveStateToBeforeHide(KermitFragment fragment) {
        if (validateFragment(fragment)) {
            fragment.sendBeforeHide();
        }
        moveToState(fragment, TransitionState.BEFORE_HIDE);
    }

    /**
     * The callback is answered even when the fragment is null, as in a backward pop with no next
     * fragment.
     */
    protected void moveStateToBeforeShow(KermitFragment fragment) {
        if (validateFragment(fragment)) {
            fragment.sendBeforeShow();
        }
        answerCallbackWithSuccess();
        moveToState(fragment, TransitionState.BEFORE_SHOW);
    }

    private void answerCallbackWithSuccess() {
        if (mCallback != null) {
            Logger.dTag(getTag(), "send cordova callback success");
            mCallback.success(PelnenixCordovaErrorCodes.Ok.toJson());
        }
    }

    protected void moveStateToShow(KermitFragment fragment) {
        if (validateFragment(fragment)) {
            fragment.sendShow();
        }
        moveToState(fragment, TransitionState.SHOW);
    }

    protected void moveStateToHide(KermitFragment fragment) {
        if (validateFragment(fragment)) {
            fragment.sendHide();
        }
        moveToState(fragment, TransitionState.HIDE);
    }

    /**
     * On forward moves the web view is kept when the fragment is simulated or started simulated.
     */
    protected void moveStateToDestroyOnForward(KermitFragment fragment, KermitFragment nextFragment) {
        if (validateFragment(fragment)) {
            fragment.sendDestroy();
            if (!fragment.isSimulated() && !fragment.startedSimulated()) {
                fragment.destroyWebView();
            }
        }
        moveToState(fragment, TransitionState.DESTROY);
    }

    protected void moveStateToDestroyOnBackward(KermitFragment fragment, KermitFragment nextFragment) {
        if (validateFragment(fragment)) {
            fragment.sendDestroy();
        }
        destroyWebViewIfNeeded(fragment, nextFragment);
        moveToState(fragment, TransitionState.DESTROY);
    }

    private void moveToState(KermitFragment fragment, TransitionState newState) {
        mTransitionState = newState;
        Logger.dTag(getTag(), "[%s] [%s]", newState.name(), (fragment != null) ? fragment.getUrl() : "fragment is null");
    }

    /**
     * The web view is kept only when the fragment is simulated and the next fragment started
     * simulated. With no next fragment it is always destroyed, and this runs even when the
     * fragment's web view is not ready.
     */
    private void destroyWebViewIfNeeded(KermitFragment fragment, KermitFragment nextFragment) {
        if (nextFragment == null) {
            fragment.destroyWebView();
        } else {
            if (!fragment.isSimulated() || !nextFragment.startedSimulated()) {
                fragment.destroyWebView();
            }
        }
    }

    /**
     * Removes the listener first, so back-stack changes from the container's follow-up work no
     * longer reach this manager.
     */
    protected void concludeTransition() {
        Logger.dTag(getTag(), null);
        if (mFragmentManager != null) {
            mFragmentManager.removeOnBackStackChangedListener(this);
        }
        mTrxContainer.onTrxComplete();
    }

    public void cancelTransition() {
        concludeTransition();
    }

    private boolean validateFragment(KermitFragment fragment) {
        return fragment != null && kermitReady(fragment);
    }

    protected boolean kermitClosed(KermitFragment fragment) {
        return fragment.getWebViewState() == KermitWebView.WebViewState.CLOSED;
    }

    /**
     * INITIATED and SOCKET_READY both count as ready.
     */
    protected boolean kermitReady(KermitFragment fragment) {
        return fragment.getWebViewState() == KermitWebView.WebViewState.SOCKET_READY
                || fragment.getWebViewState() == KermitWebView.WebViewState.INITIATED;
    }

    protected boolean kermitReadyOrClosed(KermitFragment fragment) {
        return kermitClosed(fragment) || kermitReady(fragment);
    }

    protected boolean kermitInitiated(KermitFragment fragment) {
        return fragment.getWebViewState() == KermitWebView.WebViewState.INITIATED;
    }

    protected boolean kermitNotInitiated(KermitFragment fragment) {
        return fragment.getWebViewState() == KermitWebView.WebViewState.NOT_INITIATED;
    }

    /**
     * RESUMED counts as started too, because lifecycle reports may skip past STARTED before the
     * check runs.
     */
    protected boolean fragmentStarted(FragmentStateEvents fragmentState) {
        return fragmentState == FragmentStateEvents.STARTED || fragmentState == FragmentStateEvents.RESUMED;
    }

    protected boolean fragmentResumed(FragmentStateEvents fragmentState) {
        return fragmentState == FragmentStateEvents.RESUMED;
    }

    /**
     * Used by the backward manager's map. An entry starts as NOT_DESTROYED, becomes DESTROYED when
     * the lifecycle reports it, and becomes DESTROYED_REPORTED after the destroy notification is
     * sent.
     */
    public enum FragmentDestroyState {
        NOT_DESTROYED,
        DESTROYED,
        DESTROYED_REPORTED
    }
}
