package com.pelnenix.sdk.log;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.utils.TimeUtils;

import javax.inject.Inject;

/**
 * Scoped as one instance per library graph; it posts notifications only while mEnabled is true,
 * and mEnabled starts false.
 */
@LibrarySingleton
public class ExplicitLogger {

    private final Context mAppContext;
    private final TimeUtils mTimeUtils;

    /**
     * Defaults to false, so i and e post nothing until setEnabled(true) is called.
     */
    private boolean mEnabled;

    @Inject
    public ExplicitLogger(Context appContext, TimeUtils timeUtils) {
        mAppContext = appContext;
        mTimeUtils = timeUtils;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * use this to tag general info.
     * @param msg notification message
     */
    public void i(String msg) {
        if (isEnabled()) {
            publishNotification("Info", msg);
        }
    }

    /**
     * use this to tag problems.
     * @param msg notification message
     */
    public void e(String msg) {
        if (isEnabled()) {
            publishNotification("Error", msg);
        }
    }

    /**
     * should never reuse the same notificationId. by design in android the same notificationId will not trigger alert
     * @param title notification title
     * @param body notification main body
     */
    private void publishNotification(String title, String body) {
        // need to use app context which wasn't provided via library but via our app's context. since the notification
        // manager is retrieved by app context - need to use app context otherwise we get an exception.
        NotificationManager notificationManager = (NotificationManager)
                this.mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // build unique notificationId so it will create a new notification - otherwise consecutive notification might
        // be swallowed based on their "id" being the same and no alert will be shown.
        int notificationId = (title+body+mTimeUtils.getCurrentTimeInMillis()).hashCode();

        // BigTextStyle lets a long body expand in the shade instead of being cut to one line.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mAppContext)
                        .setSmallIcon(R.drawable.icn_pelnenix_notifications)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        Notification notification = notificationBuilder.build();

        // Every call adds a new notification. Two calls with the same title, body and millisecond
        // give the same id, and the later one replaces the earlier.
        notificationManager.notify(notificationId, notification);
    }
}
