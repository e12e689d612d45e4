/*
 * Hands out the Google Cloud Messaging instance for the application context, but only after
 * checking that up-to-date Google Play Services are present, and throws UnavailableUtilsException
 * otherwise.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

public class GcmUtilsProvider {

    private final GooglePlayServicesUtils mGooglePlayServicesUtils;
    private final Context mAppContext;

    @Inject
    public GcmUtilsProvider(GooglePlayServicesUtils googlePlayServicesUtils, Context appContext) {
        mGooglePlayServicesUtils = googlePlayServicesUtils;
        mAppContext = appContext;
    }

    /**
     * @return fully initialized Google Cloud Messaging instance
     */
    public GoogleCloudMessaging get() throws UnavailableUtilsException {
        // The check runs again on every get() and may post a user notification when the services
        // error is user-recoverable.
        if (!mGooglePlayServicesUtils.areUpToDateGooglePlayServicesAvailable()) {
            throw new UnavailableUtilsException("Google Cloud Messaging utilities are not available. " +
                    "Cause -> Up-to-date Google Play Services are not available.");
        }
        return GoogleCloudMessaging.getInstance(mAppContext);
    }
}
