package com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;

/**
 * This class handles the styling of notifications and the actions attached to user
 * tapping on them.
 *
 */
public class NotificationPresenter {

    public void publishNotification(String serverId, Message message, Context context) {
        String titleString = message.getTitle();
        String bodyString = message.getBody();

        // A message without a title or a body is dropped, and nothing is posted.
        if (titleString != null && bodyString != null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting again with the same id replaces the earlier notification instead of adding
            // another.
            int id = generateNotificationId(message);
            // Auto cancel removes the notification once it is tapped. BigTextStyle lets a long
            // body expand.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.icn_pelnenix_notifications)
                    .setContentTitle(titleString)
                    .setContentText(bodyString)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(bodyString))
                    .setContentIntent(generateNotificationContentIntent(serverId, message, context));


            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Subclasses can override and return a unique ID for a given notification, which will be
     * used by the android notification frame work. The id can be used in order to cancel/update
     * notifications.
     * @param message the message associated with the notification.
     * @return the notification id.
     */
    protected int generateNotificationId(Message message) {
        // Messages with the same body and title get the same id, so the later one replaces the
        // earlier. Different texts can still collide, since the hash is 32 bits.
        return (message.getBody() + message.getTitle()).hashCode();
    }

    protected PendingIntent generateNotificationContentIntent(String serverId, Message message, Context context) {
        Intent intent = new Intent(context, NotificationTapHandler.class);
        intent.putExtra(NotificationTapHandler.EXTRA_KEY_SERVER_ID, serverId);
        intent.putExtra(NotificationTapHandler.EXTRA_KEY_MESSAGE, message);
        // PendingIntent matching ignores extras, so the request code, the notification's id, keeps
        // intents apart. With FLAG_UPDATE_CURRENT, only a notification that replaces this one
        // overwrites its extras.
        intent.setAction(message.getAction().toString());
        return PendingIntent.getService(context, generateNotificationId(message), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
