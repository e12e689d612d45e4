/*
 * Periodically checks the checkout session through AuthService and reacts to the answer.
 * shouldValidateSession limits checks to one per interval; validatePHPSessionId records the time,
 * runs the onBeforeValidateSession hook and starts the request, whose callback leads to
 * onSessionIsValid or onSessionIsInvalid. Subclasses supply the valid case; the default invalid
 * case shows a dialog that sends the user home.
 */
package com.pelnenix.sdk.mobileapi;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.auth.AuthService;
import com.pelnenix.sdk.auth.AuthServiceCallback;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.log.Logger;

public abstract class PHPSessionValidator {

    private static final long CHECK_INTERVAL = 600000; // 600 sec
    private static final String TAG = KermitParams.LOG_TAG;
    /**
     * Static, so every instance shares one throttle; starting at 0 makes the first check due at
     * once.
     */
    private static long lastCheckTime = 0;
    private KermitNativeApi nativeAPI;

    private final AuthService authService;
    private final KermitSDKAnalytics analytics;
    private final KermitRedirector redirector;

    public PHPSessionValidator(KermitNativeApi nativeAPI, AuthService authService, KermitSDKAnalytics analytics, KermitRedirector redirector) {
        this.nativeAPI = nativeAPI;
        this.authService = authService;
        this.analytics = analytics;
        this.redirector = redirector;
    }

    public boolean shouldValidateSession() {
        long lastCheckInterval = System.currentTimeMillis() - lastCheckTime;
        // After a check at time T, calls at T+599999 return false and from T+600000 on return
        // true.
        return lastCheckInterval >= CHECK_INTERVAL;
    }

    public void validatePHPSessionId() {
        // Stamped before the request starts, so another call within the interval sees no check due
        // even while the first answer is pending.
        lastCheckTime = System.currentTimeMillis();
        onBeforeValidateSession();
        authService.validatePHPSessionId(new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                Logger.iTag(TAG, "checkout session is still valid");
                onSessionIsValid();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
               Logger.eTag(TAG, "checkout session has expired");
               analytics.trackCheckoutSessionExpired();
               onSessionIsInvalid();
            }
        });
    }

    protected void onBeforeValidateSession() { }


    protected void onSessionIsInvalid() {
        showSessionExpiredDialog();
    }

    protected abstract void onSessionIsValid();

    private void showSessionExpiredDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(nativeAPI.getActivity());

        // Not cancelable, so back presses and outside taps cannot dismiss it; only the OK button
        // closes it.
        alertDialogBuilder.setMessage(R.string.session_expired_dialog_message)
                    .setCancelable(false)
                    .setTitle(R.string.session_expired_dialog_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Requests the home page before finishing the current activity.
                            redirector.redirectToHomePage();
                            nativeAPI.getActivity().finish();
                        }
                    })
                .setIcon(R.drawable.error);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
