/*
 * Action that opens a URL through an ACTION_VIEW Intent, built from Uri.parse of the stored string
 * each time. isPerformable asks the PackageManager whether any activity resolves that intent, and
 * getPendingIntent wraps it in a task stack so the page opens in a fresh task. The URL travels
 * through Parcels as one string.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public class OpenPageViaUrl implements Action {
    /**
     * Target of MessageExtractor's fallback action.
     */
    public static final String HOME_PAGE_URL    = "pelnenix://home";

    private static final String ERROR_MESSAGE_URL_NULL_EMPTY   = "The URL should not be null or empty.";

    private final String mUrl;

    public OpenPageViaUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException(ERROR_MESSAGE_URL_NULL_EMPTY);
        }

        mUrl = url;
    }

    /**
     * This path skips the non-empty check and keeps whatever string was written.
     */
    private OpenPageViaUrl(Parcel in) {
        mUrl = in.readString();
    }

    @Override
    public boolean isPerformable(final PackageManager packageManager) {
        final Intent intent = getIntent(mUrl);

        // check that there is at least one activity that can handle the intent
        return intent.resolveActivity(packageManager) != null;
    }

    private Intent getIntent(final String url) {
        final Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public PendingIntent getPendingIntent(final Context context) {
        final Intent intent = getIntent(mUrl);

        final TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Puts any declared parent activities of the resolved target ahead of the intent, so index
        // 0 is the stack's root.
        taskStackBuilder.addNextIntentWithParentStack(intent);
        // Flags on the root make the launch clear any existing task and start a new one.
        taskStackBuilder.editIntentAt(0).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // with its extras replaced.
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String toString() {
        return String.format("open page via URL: URL = %s", mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUrl);
    }

    public static final Creator<OpenPageViaUrl> CREATOR = new Creator<OpenPageViaUrl>() {
        @Override
        public OpenPageViaUrl createFromParcel(Parcel in) {
            return new OpenPageViaUrl(in);
        }

        @Override
        public OpenPageViaUrl[] newArray(int size) {
            return new OpenPageViaUrl[size];
        }
    };

}
