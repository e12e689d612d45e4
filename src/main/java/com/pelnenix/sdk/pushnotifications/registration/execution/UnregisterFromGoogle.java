/*
 * Asks the GCM utilities to unregister and touches State only after that succeeds. An IOException
 * or UnavailableUtilsException is logged to both loggers and rethrown as a
 * RecoverableFailureException.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.UnavailableUtilsException;
import com.pelnenix.sdk.utils.execution.FailableOperation;
import com.pelnenix.sdk.utils.execution.RecoverableFailureException;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Unregisters the device from GCM, then forgets the registration id and the server ids it was
 * made for.
 */
public class UnregisterFromGoogle extends FailableOperation {
    private final GcmUtilsProvider mGcmUtilsProvider;
    private final ExplicitLogger mExplicitLogger;
    private final State mState;

    @Inject
    public UnregisterFromGoogle(GcmUtilsProvider gcmUtilsProvider, ExplicitLogger explicitLogger, State state) {
        mGcmUtilsProvider = gcmUtilsProvider;
        mExplicitLogger = explicitLogger;
        mState = state;
    }

    @Override
    public void run() throws RecoverableFailureException {
        try {
            // The provider's get() can itself throw UnavailableUtilsException, so obtaining the
            // utilities sits inside the same try as the unregister call.
            mGcmUtilsProvider.get().unregister();
        } catch (IOException | UnavailableUtilsException e) {
            // mAttemptOrdinal comes from FailableOperation and is printed with %d, so the log
            // shows which attempt failed.
            String logMessage = String.format("Push Notifications consumer: unregistration from Google failed (attempt %d). Cause -> %s", mAttemptOrdinal, e.getMessage());
            mExplicitLogger.e(logMessage);
            Logger.e(logMessage);
            throw new RecoverableFailureException(e);
        }
        // Reached only after a successful unregister; on failure State still holds the id and the
        // server ids.
        mState.clearGoogleRegistrationId();
        mState.clearServerIds();
    }
}
