/*
 * Background IntentService that drives push registration and unregistration for the device. The
 * static start and unregister helpers encode each request as boolean extras. onHandleIntent
 * decodes them, consults Configuration, and runs either the unregistration steps or the
 * registration steps. Each network step runs through the exponential back-off executor, and
 * progress is kept in the injected State: Google registration id, server-registration completion,
 * failed server ids and user id. A step that exhausts its attempts throws
 * UnsuccessfulAttemptsException, which skips the remaining steps and is logged instead of the
 * completion message.
 */
package com.pelnenix.sdk.pushnotifications.registration;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor;
import com.pelnenix.sdk.utils.execution.UnsuccessfulAttemptsException;

import javax.inject.Inject;

/**
 * Deals with the registration of the device via a background service and exponential
 * back off implementation.
 *
 */
public class RegistrarService extends IntentService {

    public static final String EXTRA_UNREGISTER = "unregister";
    public static final String EXTRA_UNREGISTER_FROM_GCM = "unregister_gcm";
    public static final String EXTRA_IS_NEW_REGISTRATION = "new_registration";
    /**
     * Set from each intent at the start of onHandleIntent and only read there.
     */
    private boolean mIsNewRegistration;

    @Inject
    RegisterWithServers mRegisterWithServers;
    @Inject
    RegisterWithGoogle mRegisterWithGoogle;
    @Inject
    UnregisterWithServers mUnregisterWithServers;
    @Inject
    UnregisterFromGoogle mUnregisterFromGoogle;
    @Inject
    ExponentialBackOffExecutor mExponentialBackOffExecutor;
    @Inject
    State mState;
    @Inject
    Configuration mConfig;
    @Inject
    ExplicitLogger mExplicitLogger;

    public RegistrarService() {
        super("RegistrarService");
        // Injection runs in the constructor, so every @Inject field is set before onHandleIntent
        // runs.
        PelnenixApplication.getSDKInjector().inject(this);
    }

    public static void start(Context context) {
        start(context, false);
    }

    public static void unregister(Context context, boolean unregisterFromGCM) {
        Intent intent = new Intent(context, RegistrarService.class);
        intent.putExtra(EXTRA_UNREGISTER, true);
        if (unregisterFromGCM) {
            intent.putExtra(EXTRA_UNREGISTER_FROM_GCM, true);
        }
        context.startService(intent);
    }

    public static void start(Context context, boolean isNewRegistration) {
        Intent intent = new Intent(context, RegistrarService.class);
        // The extra is only added when true; an absent extra reads back as false through the
        // default in onHandleIntent.
        if (isNewRegistration) {
            intent.putExtra(EXTRA_IS_NEW_REGISTRATION, true);
        }
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mIsNewRegistration = intent.getBooleanExtra(EXTRA_IS_NEW_REGISTRATION, false);

        // A new registration resets server-side progress in State before the steps below check it.
        if (mIsNewRegistration) {
            mState.clearFailedServerIds();
            mState.setPushRegistrationDone(false);
        }

        boolean arePushNotificationsDisabled = mConfig.arePushNotificationsDisabled();
        // Disabled push notifications force a full unregistration, GCM included, whatever the
        // extras say: start(context) with push disabled gives unregister = true and
        // unregisterFromGCM = true.
        boolean unregister = intent.getBooleanExtra(EXTRA_UNREGISTER, false) || arePushNotificationsDisabled;
        boolean unregisterFromGCM = intent.getBooleanExtra(EXTRA_UNREGISTER_FROM_GCM, false) || arePushNotificationsDisabled;

        if (unregister) {
            try {
                unregisterIfNeeded(unregisterFromGCM);
                logUnregistrationComplete();
            } catch (UnsuccessfulAttemptsException e) {
                logUnregistrationIncomplete(e);
            }

        } else {
            try {
                // Order matters here, because if Google registration throws, server registration
                // is never attempted.
                registerWithGoogleIfNeeded();
                registerWithServersIfNeeded();
                logRegistrationComplete();
            } catch (UnsuccessfulAttemptsException e) {
                logRegistrationIncomplete(e);
            }
        }
    }

    private void unregisterIfNeeded(boolean unregisterFromGCM) throws UnsuccessfulAttemptsException {
        boolean isEmpty = mState.isGoogleRegistrationIdEmpty();
        // With no stored Google registration id there is nothing to undo, so the local state is
        // left untouched too.
        if (!isEmpty) {
            // The servers are only asked to unregister if server registration had completed.
            if (mState.isRegistrationWithServersComplete()) {
                mExponentialBackOffExecutor.execute(mUnregisterWithServers);
            }

            if (unregisterFromGCM) {
                mExponentialBackOffExecutor.execute(mUnregisterFromGoogle);
            }

            // Local server-registration state is cleared even when GCM unregistration was skipped,
            // but not if an earlier executor call threw.
            invalidateRegistrationWithServers();
        }
    }

    private void invalidateRegistrationWithServers() throws UnsuccessfulAttemptsException {
        mState.setPushRegistrationDone(false);
        mState.clearUserId();
        mState.clearFailedServerIds();
    }

    private void logUnregistrationComplete() {
        String logMessage = "Push Notifications consumer: the unregistration is complete.";
        mExplicitLogger.i(logMessage);
        // Every status message goes to both the explicit logger and the static Logger.
        Logger.i(logMessage);
    }

    private void logUnregistrationIncomplete(UnsuccessfulAttemptsException e) {
        String logMessage = String.format(
                "Push Notifications consumer: the unregistration is incomplete. Cause -> %s", e.getMessage());
        mExplicitLogger.e(logMessage);
        Logger.e(logMessage);
    }

    private void registerWithGoogleIfNeeded() throws UnsuccessfulAttemptsException {
        boolean isComplete = mState.isRegistrationWithGoogleComplete();
        if(!isComplete) {
            // Before a fresh Google registration, any existing registration is torn down,
            // including from GCM and from the servers if complete; this does nothing when no id is
            // stored.
            unregisterIfNeeded(true);
            mExponentialBackOffExecutor.execute(mRegisterWithGoogle);
        }
    }

    private void registerWithServersIfNeeded() throws UnsuccessfulAttemptsException {
        boolean isComplete = mState.isRegistrationWithServersComplete();
        if (!isComplete) {
            // Runs only once Google registration has succeeded or was already complete.
            mExponentialBackOffExecutor.execute(mRegisterWithServers);
        }
    }

    private void logRegistrationComplete() {
        String logMessage = "Push Notifications consumer: the registration is complete.";
        mExplicitLogger.i(logMessage);
        Logger.i(logMessage);
    }

    private void logRegistrationIncomplete(UnsuccessfulAttemptsException e) {
        String logMessage = String.format(
                "Push Notifications consumer: the registration is incomplete. Cause -> %s", e.getMessage());
        mExplicitLogger.e(logMessage);
        Logger.e(logMessage);
    }
}
