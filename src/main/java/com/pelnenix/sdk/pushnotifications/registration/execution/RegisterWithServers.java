/*
 * Registers the stored Google registration id with each server State lists to try, using that
 * server's accessor from Configuration. A failing server does not stop the loop. After every
 * server has been tried, the failures are saved to State and registration is marked done. If any
 * server failed, the last failure is then rethrown as recoverable.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessException;
import com.pelnenix.sdk.utils.execution.FailableOperation;
import com.pelnenix.sdk.utils.execution.RecoverableFailureException;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Hands the Google registration id to each server still to try. The servers that failed are
 * recorded, so a retry tries only them.
 */
public class RegisterWithServers extends FailableOperation {
    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;

    @Inject
    public RegisterWithServers(ExplicitLogger explicitLogger, Configuration config, State state) {
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
    }

    @Override
    public void run() throws RecoverableFailureException {
        String googleRegistrationId = mState.getGoogleRegistrationId();
        // Rebuilt on every run, so State ends up holding only this run's failures, or an empty set
        // when all succeed.
        Set<String> failedServerIds = new HashSet<>();
        ServerAccessException lastFailure = null;
        for (String serverId : mState.getServerIdsToTry()) {
            try {
                mConfig.getPerServerConfig(serverId).mServerAccessor.register(googleRegistrationId);
            } catch (ServerAccessException e) {
                String logMessage = String.format("Push Notifications consumer: registration with server %s failed. Cause -> %s", serverId, e.getMessage());
                mExplicitLogger.e(logMessage);
                Logger.e(logMessage);
                failedServerIds.add(serverId);
                // Only the last cause survives. With servers A, B and C where B and C fail, C's
                // exception is wrapped and thrown, and B's appears only in the logs.
                lastFailure = e;
            }
        }
        mState.setFailedServerIds(failedServerIds);
        // Set before the throw and even when some servers failed, so State records the attempt as
        // done either way.
        mState.setPushRegistrationDone(true);
        if (lastFailure != null) {
            throw new RecoverableFailureException(lastFailure);
        }
    }
}
