package com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcelable;

/**
 * This represent the action that the app will take when the user reacts to the message.
 */
public interface Action extends Parcelable {

    /**
     * Gets the pending intent for this action.
     */
    PendingIntent getPendingIntent(final Context context);

    /**
     * Test if the action is performable (i.e. could be executed without failure).
     */
    boolean isPerformable(final PackageManager packageManager);
}
