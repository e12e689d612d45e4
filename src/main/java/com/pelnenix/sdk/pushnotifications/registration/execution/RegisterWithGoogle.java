/*
 * A failable operation that registers the device with GCM. run() reads the server ids from the
 * configuration and passes them to the GCM utilities as an array. Only after a registration id
 * comes back does it store the id, the same server ids and the app's version code in State. An IO
 * or unavailable-utilities failure is logged and rethrown as RecoverableFailureException, leaving
 * State unchanged.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.UnavailableUtilsException;
import com.pelnenix.sdk.utils.execution.FailableOperation;
import com.pelnenix.sdk.utils.execution.RecoverableFailureException;

import java.io.IOException;
import java.util.Set;

import javax.inject.Inject;

/**
 * Registers the device with GCM for the configured server ids (the sender ids) and records what
 * State.isRegistrationWithGoogleComplete checks: the registration id, the server ids and the app
 * version code.
 */
public class RegisterWithGoogle extends FailableOperation {
    private final GcmUtilsProvider mGcmUtilsProvider;
    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;
    private final PelnenixFoundationConfiguration mFoundationConfig;

    @Inject
    public RegisterWithGoogle(GcmUtilsProvider gcmUtilsProvider, ExplicitLogger explicitLogger,
                              Configuration config, State state,
                              PelnenixFoundationConfiguration foundationConfig) {
        mGcmUtilsProvider = gcmUtilsProvider;
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
        mFoundationConfig = foundationConfig;
    }

    @Override
    public void run() throws RecoverableFailureException {
        // The same set is used for the call and for State, so the stored ids match the ones that
        // were registered.
        Set<String> serverIds = mConfig.getServerIds();
        String googleRegistrationId;
        try {
            // The array follows the set's iteration order.
            googleRegistrationId = mGcmUtilsProvider.get().register(serverIds.toArray(new String[serverIds.size()]));
        } catch (IOException | UnavailableUtilsException e) {
            // mAttemptOrdinal is inherited from FailableOperation; the message goes to both the
            // explicit logger and the general one.
            String logMessage = String.format("Push Notifications consumer: registration with Google failed (attempt %d). Cause -> %s", mAttemptOrdinal, e.getMessage());
            mExplicitLogger.e(logMessage);
            Logger.e(logMessage);
            // The original exception is kept as the cause.
            throw new RecoverableFailureException(e);
        }
        mState.setGoogleRegistrationId(googleRegistrationId);
        mState.setServerIds(serverIds);
        mState.setAppVersionCode(mFoundationConfig.getVersionCode());
    }
}
