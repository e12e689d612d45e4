/*
 * Pops the back stack back to the next fragment, or empties it when there is none, and moves the
 * transition from NONE to BEFORE_HIDE, BEFORE_SHOW and then HIDE. startTransition records the
 * fragments the pop will remove in mDestroyMap before popping, so the map reflects the stack as it
 * was. DESTROYED lifecycle events mark those entries. The transaction concludes only when every
 * entry has been reported destroyed.
 */
package com.pelnenix.sdk.mobileapi.trx;

import android.app.FragmentManager;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.KermitFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;

/**
 * NavigateBack <br>
 *     <p>Scenario</p><br>
 *     1. Start: BackStackChange Name Matched, fragment is started, Hide fragment<br>
 *     2. Scenario1: [Extend] BackStackChange Name Matched, fragment started<br>
 *     3. Scenario2: [Drop] fragment is stopped, moveTo-->STOPPED, Show Fragment<br>
 *     <p>Supporting methods</p><br>
 *     1. prepareDestructionData<br>
 *     2. updateDestructionState<br>
 *     3. reportDestruction
 *
 */
public class KermitTrxManagerBackward extends KermitTrxManager {

    private static final String TAG = "Kermit_TRX_NavigateBack";
    /**
     * When false, only the top entry is recorded for destruction; when true, every entry above the
     * next fragment is.
     */
    private final boolean mDropStack;
    /**
     * startTransition must run before any DESTROYED event is reported, because
     * updateDestructionState writes into this map.
     */
    private HashMap<KermitFragment, FragmentDestroyState> mDestroyMap = null;

    /*
    * Backward Transaction
     */
    public KermitTrxManagerBackward(IKermitTrxContainer trxContainer, KermitFragment fragmentCurrent, KermitFragment fragmentNext, boolean isSimulated, boolean dropStack, CallbackContext callback) {
        super(trxContainer, fragmentCurrent, fragmentNext, isSimulated, callback);
        mDropStack = dropStack;
    }

    public KermitTrxManagerBackward(IKermitTrxContainer trxContainer, KermitFragment fragmentCurrent, KermitFragment fragmentNext, boolean dropStack, CallbackContext callback) {
        // The simulated flag comes from the current fragment, and is false when there is none.
        this(trxContainer, fragmentCurrent, fragmentNext, (fragmentCurrent == null) ? false : fragmentCurrent.isSimulated(), dropStack, callback);
    }

    @Override
    public void startTransition() {

        prepareDestructionData();

        simulateBackwardAsRequired();

        onStatusUpdate();

        // The pop comes last, after the map is built and the state has moved to BEFORE_HIDE.
        popStackAsNeeded();
    }

    /**
     * Walks from the top of the stack down. Example: entries A, B, C, D with D on top and next
     * fragment B. With dropStack, D and C are recorded, the walk stops at B and returns 2. Without
     * dropStack, only D is recorded.
     */
    private int prepareDestructionData() {
        mDestroyMap = new HashMap<KermitFragment, FragmentDestroyState>();
        for (int i = 1, fragmentCount = mFragmentManager.getBackStackEntryCount(); i <= fragmentCount; i++) {
            // Walk the back stack from the top entry downwards
            FragmentManager.BackStackEntry stackEntry = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - i);
            KermitFragment fragment = (KermitFragment)mFragmentManager.findFragmentByTag(stackEntry.getName());

            if (fragment == mNextFragment) {
                break;
            } else {
                mDestroyMap.put(fragment, FragmentDestroyState.NOT_DESTROYED);
                if (!mDropStack) {
                    break;
                }
            }
        }
        return mDestroyMap.size();
    }

    @Override
    public void updateFragmentStatus(KermitFragment fragment, FragmentStateEvents newState) {
        if (newState == FragmentStateEvents.DESTROYED) {
            updateDestructionState(fragment, FragmentDestroyState.DESTROYED);
        }

        // The destruction mark is made first, so the onStatusUpdate call inside super already sees
        // it.
        super.updateFragmentStatus(fragment, newState);// last
    }

    /**
     * A destroyed fragment that was not recorded at start also gets an entry here, and
     * reportDestruction then handles it like the others.
     */
    private void updateDestructionState(KermitFragment fragment, FragmentDestroyState destroyedState) {
        mDestroyMap.put(fragment, destroyedState);
    }

    @Override
    protected void onStatusUpdate() {
        if (mTransitionState == TransitionState.NONE) {
            // Plain Backward
            moveStateToBeforeHide(mCurrentFragment);
        } else if (mTransitionState == TransitionState.BEFORE_HIDE) {
            if (mNextFragment == null) {
                // With no next fragment, the transition waits until the current fragment has
                // stopped; a PAUSED report is only logged.
                if (mCurrentFragmentState == FragmentStateEvents.PAUSED) {
                    // Only paused so far, wait for the fragment to stop
                    Logger.dTag(TAG, "[%s]", mTransitionState.name());
                } else if (mCurrentFragmentState == FragmentStateEvents.STOPPED) {
                    moveStateToBeforeShow(mNextFragment);
                }
            } else {
                // The next fragment must have started and have a ready or closed web view.
                if (fragmentStarted(mNextFragmentState)
                        && kermitReadyOrClosed(mNextFragment)) {
                    moveStateToBeforeShow(mNextFragment);
                }
            }
        } else if (mTransitionState == TransitionState.BEFORE_SHOW) {
            // Show, view swap and hide all happen in one call, so the state passes through SHOW
            // and settles on HIDE.
            moveStateToShow(mNextFragment);
            if (mNextFragment != null && mNextFragmentState == FragmentStateEvents.RESUMED) {
                if (kermitClosed(mNextFragment)) {
                    mNextFragment.showErrorView();
                } else {
                    mNextFragment.showWebView();
                }
            }
            moveStateToHide(mCurrentFragment);

            // Destruction of the current fragment is handled by reportDestruction()
        }  else if (mTransitionState == TransitionState.HIDE || mTransitionState == TransitionState.DESTROY) {
            // Each later update retries. If nothing was recorded, the first update in HIDE
            // concludes the transaction.
            if (reportDestruction()) {
                mDestroyMap.clear();
                if (mNextFragment != null) {
                    // Clears the flag so later transitions treat this fragment as normal unless it
                    // is marked again.
                    mNextFragment.setStartedSimulated(false);
                }
                concludeTransition();
            }
        }
    }

    /**
     * Replacing the value for an existing key is not a structural change, so the iterator stays
     * valid. Example: with C DESTROYED and D NOT_DESTROYED, C is reported and the call returns
     * false; once D is destroyed, the next call reports D and returns true.
     */
    private boolean reportDestruction() {
        boolean allFinished = true;
        Iterator<Map.Entry<KermitFragment, FragmentDestroyState>> i = mDestroyMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<KermitFragment, FragmentDestroyState> entry = i.next();
            if (entry.getValue() == FragmentDestroyState.DESTROYED) {
                moveStateToDestroyOnBackward(entry.getKey(), mNextFragment);
                mDestroyMap.put(entry.getKey(), FragmentDestroyState.DESTROYED_REPORTED);
            } else if (entry.getValue() != FragmentDestroyState.DESTROYED_REPORTED) {
                allFinished = false;
            }
        }
        return allFinished;
    }

    @Override
    public void backStackChanged(int count, KermitFragment topStackFragment) {
        // An empty stack counts as updated for a pop-all. Otherwise the stack must hold more than
        // one entry with the next fragment on top; a single remaining entry does not trigger here.
        if (topStackFragment == null && count == 0) {// only if stack is empty set to updated
            updateBackStackStatus(BackStackState.UPDATED);
        } else if (count > 1 && topStackFragment != null && topStackFragment == mNextFragment) {
            updateBackStackStatus(BackStackState.UPDATED);
        }
    }

    @Override
    String getTag() {
        return TAG;
    }
}
