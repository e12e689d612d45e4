/*
 * Replaces the top of the back stack: pops first, and only when the pop is reported through
 * backStackChanged does it detach the previous fragment's web view and add the next fragment.
 * popState gates onStatusUpdate. Before the add, only the first move to BEFORE_HIDE happens. After
 * it, the transition loads, moves to BEFORE_SHOW and shows as in the forward case, then waits for
 * the current fragment's DESTROYED report before sending destroy and concluding.
 */
package com.pelnenix.sdk.mobileapi.trx;

import com.pelnenix.sdk.mobileapi.KermitFragment;

import org.apache.cordova.CallbackContext;

/**
 * NavigateForwardPop: pops the back stack, then adds the next fragment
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
public class KermitTrxManagerForwardPop extends KermitTrxManager {
  private static final String TAG = "Kermit_TRX_NavigateForwardPop";
  /**
   * Moves to ADD_SUBMITTED on the first back-stack change after construction and never moves back.
   */
  private PopState popState = PopState.POP_SUBMITTED;
  private final KermitFragment mPrevFragment;
  private final String mNextFragmentName;


  public KermitTrxManagerForwardPop(IKermitTrxContainer trxContainer,
                                    KermitFragment fragmentPrev,
                                    KermitFragment fragmentCurrent,
                                    KermitFragment fragmentNext,
                                    boolean isSimulated, String nextFragmentName,
                                    CallbackContext callback) {
    super(trxContainer, fragmentCurrent, fragmentNext, isSimulated, callback);
    mPrevFragment = fragmentPrev;
    mNextFragmentName = nextFragmentName;
  }

  @Override
  public void startTransition() {
    simulateForwardAsRequired();
    onStatusUpdate();
    // Pops the top entry. The result arrives later through backStackChanged, which then adds the
    // next fragment.
    mFragmentManager.popBackStack();
  }

  @Override
  protected void onStatusUpdate() {
    if (popState == PopState.POP_SUBMITTED
      && mTransitionState == TransitionState.NONE) {
      moveStateToBeforeHide(mCurrentFragment);
    } else if (popState != PopState.POP_SUBMITTED) {
      if (popState == PopState.ADD_SUBMITTED
        && mTransitionState == TransitionState.BEFORE_HIDE
        && fragmentStarted(mNextFragmentState) // Make Sure it's started
        && kermitNotInitiated(mNextFragment)) {
        mNextFragment.showProgress();
        mNextFragment.loadWebView();
      } else if (popState == PopState.ADD_SUBMITTED
        && mTransitionState == TransitionState.BEFORE_HIDE
        && fragmentStarted(mNextFragmentState) // Make Sure it's started
        && kermitReadyOrClosed(mNextFragment)) {
        // Check state of next fragment anyway
        moveStateToBeforeShow(mNextFragment);
      } else if (popState == PopState.ADD_SUBMITTED
        && mTransitionState == TransitionState.BEFORE_SHOW
        && fragmentResumed(mNextFragmentState) // resumed
        && mNextFragment != null
        && kermitInitiated(mNextFragment)) {
        moveStateToShow(mNextFragment);
        if (mNextFragment != null) {
          mNextFragment.showWebView();
        }
        // If the current fragment was already destroyed, the transaction ends now; otherwise the
        // HIDE branch waits for its DESTROYED report.
        moveStateToHide(mCurrentFragment);
        // Finish Current if needed
        if (mCurrentFragmentState == FragmentStateEvents.DESTROYED) {
          moveCurrentToDestroyAndConcludeTransition();
        }
      } else if (popState == PopState.ADD_SUBMITTED
        && mTransitionState == TransitionState.HIDE
        && mCurrentFragmentState == FragmentStateEvents.DESTROYED) {
        moveCurrentToDestroyAndConcludeTransition();
      }
    }
  }

  private void moveCurrentToDestroyAndConcludeTransition() {
    // Keeps the current web view when that fragment is simulated or started simulated.
    moveStateToDestroyOnForward(mCurrentFragment, mNextFragment);
    concludeTransition();
  }

  @Override
  public void backStackChanged(int count, KermitFragment topStackFragment) {
    // The first change is taken to be the submitted pop; later changes are ignored.
    if (popState == PopState.POP_SUBMITTED) {
      if (mPrevFragment != null) {
        mPrevFragment.detachWebView();
      }
      addTheNextFragment(mNextFragmentName);
      popState = PopState.ADD_SUBMITTED;
    } else if (popState == PopState.ADD_SUBMITTED) {
    }
  }

  @Override
  String getTag() {
    return TAG;
  }

  enum PopState { POP_SUBMITTED, ADD_SUBMITTED }
}
