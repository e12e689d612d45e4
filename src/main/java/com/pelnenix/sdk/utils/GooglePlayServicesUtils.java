package com.pelnenix.sdk.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import javax.inject.Inject;

public class GooglePlayServicesUtils {

    private final Context mAppContext;

    @Inject
    public GooglePlayServicesUtils(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * @return if version of Google Play Services available on the device
     * is up-to-date (or newer) then return {@code true},
     * {@code false} otherwise.
     */
    public boolean areUpToDateGooglePlayServicesAvailable() {
        // Side effect: each call that meets a recoverable error posts the error notification
        // again. Non-recoverable errors only return false.
        boolean useGcm;
        // Check that Google Play services is available
        final int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mAppContext);
        // If Google Play services is available
        if (errorCode == ConnectionResult.SUCCESS) {
            useGcm = true;
        } else {
            useGcm = false;
            // Google Play services was not available for some reason
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                GooglePlayServicesUtil.showErrorNotification(errorCode, mAppContext);
            }
        }
        return useGcm;
    }
}
