package com.pelnenix.sdk.mobileapi.trx;

import android.app.FragmentManager;
import android.content.Intent;

import com.pelnenix.sdk.mobileapi.KermitFragment;

/**
 * Transaction manager container interface
 *
 */

public interface IKermitTrxContainer {
    void startActivity(Intent intent);

    /**
     * Gets fragment manager.
     *
     * @return the fragment manager
     */
    FragmentManager getFragmentManager();

    /**
     * Called when a transaction concludes or is cancelled.
     */
    void onTrxComplete();

    KermitFragment getTopStackFragment();

    /**
     * simulateForward is true from forward transactions and false from backward ones.
     */
    void prepareForSimulatedTransition(boolean simulateForward, KermitFragment fragmentCurrent, KermitFragment fragmentNext);

    void prepareForNormalTransition(KermitFragment fragmentCurrent, KermitFragment fragmentNext);
}
