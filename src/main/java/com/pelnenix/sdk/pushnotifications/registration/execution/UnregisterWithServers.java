/*
 * Sends the stored Google registration id to each server in State's unregister list, through that
 * server's accessor. Servers without a configuration are skipped. The first server that fails ends
 * the run, and its ServerAccessException is logged and rethrown as recoverable. State is read here
 * but never changed.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessException;
import com.pelnenix.sdk.utils.execution.FailableOperation;
import com.pelnenix.sdk.utils.execution.RecoverableFailureException;

import javax.inject.Inject;

/**
 * Tells each server the device registered with that its Google registration id is no longer in
 * use.
 */
public class UnregisterWithServers extends FailableOperation {
    private final ExplicitLogger mExplicitLogger;
    private final Configuration mConfig;
    private final State mState;

    @Inject
    public UnregisterWithServers(ExplicitLogger explicitLogger, Configuration config, State state) {
        mExplicitLogger = explicitLogger;
        mConfig = config;
        mState = state;
    }

    @Override
    public void run() throws RecoverableFailureException {
        String googleRegistrationId = mState.getGoogleRegistrationId();
        for (String serverId : mState.getServerIdsToUnregister()) {
            PerServerConfiguration perServerConfig = mConfig.getPerServerConfig(serverId);
            // A server id with no configuration entry is passed over rather than failing the run.
            if (perServerConfig == null) {
                continue;
            }
            try {
                perServerConfig.mServerAccessor.unregister(googleRegistrationId);
            } catch (ServerAccessException e) {
                String logMessage = String.format("Push Notifications consumer: unregistration with server %s failed. Cause -> %s", serverId, e.getMessage());
                mExplicitLogger.e(logMessage);
                Logger.e(logMessage);
                // Throwing inside the loop leaves later servers untried. With A, B and C where B
                // fails, A is done and C is not called in this run, and nothing here records that
                // A succeeded.
                throw new RecoverableFailureException(e);
            }
        }
    }
}
