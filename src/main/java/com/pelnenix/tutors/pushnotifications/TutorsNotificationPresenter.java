/*
 * Shows a system notification for an incoming push Message while the app is in the background, and
 * asks the API client to refresh the data the push concerns. publishNotification first stores the
 * message's identifier and type in fields, which refreshObjects and generateNotificationId then
 * read, so these calls depend on that order within one publish. The foreground flag starts from
 * the lifecycle's current state and is kept up to date by the listener callbacks.
 */
package com.pelnenix.tutors.pushnotifications;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters.NotificationPresenter;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import javax.inject.Inject;

public class TutorsNotificationPresenter extends NotificationPresenter implements ApplicationLifeCycle.ApplicationLifeCycleListener {
    public static final int PUSH_NOTIFICATION_TYPE_MESSAGE = 1;
    public static final int PUSH_NOTIFICATION_TYPE_NOTIFICATION = 2;
    private final TypeToken[] tokens = {Notification.getType(), Lesson.getType()};
    private int identifier;
    private int type;
    private TutorsApiClient apiClient;
    private boolean inForeground;

    @Inject
    public TutorsNotificationPresenter(TutorsApiClient apiClient,
                                       ApplicationLifeCycle applicationLifeCycle) {
        this.apiClient = apiClient;
        applicationLifeCycle.registerListener(this);
        this.inForeground = applicationLifeCycle.isInForeground();
    }

    @Override
    public void publishNotification(String userId, Message message, Context context) {
        identifier = parseId(message);
        type = message.getType();
        refreshObjects();

        String title = message.getTitle();
        String messageBody = message.getBody();

        // A body such as "Math group: see you at 5" becomes title "Math group" and body "see you
        // at 5"; the limit of 2 keeps any later ": " inside the body.
        if (messageBody != null && !messageBody.isEmpty() && messageBody.contains(": ")){
            String[] comp = messageBody.split(": ", 2);
            title = comp[0];
            messageBody = comp[1];
        }

        if (title != null && messageBody != null) {
            // In the foreground nothing is posted, although the refresh above has still run.
            if (!inForeground) {
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                int notificationId = generateNotificationId(message);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.notification_tray_icon)
                        .setColor(context.getResources().getColor(R.color.pelnenix_orange))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentIntent(message.getAction().getPendingIntent(context));

                android.app.Notification notification = notificationBuilder.build();
                // DEFAULT_ALL turns on the default sound, vibration and lights for this
                // notification.
                notification.defaults = android.app.Notification.DEFAULT_ALL;
                notificationManager.notify(
                        notificationId,
                        notification);
            }
        }
    }

    @Override
    protected int generateNotificationId(Message message) {
        // A nonzero identifier from the extras is used directly, so a later push with the same
        // identifier replaces the earlier notification. Otherwise the id is the hash of body plus
        // title, so pushes with identical texts also collapse into one.
        return (identifier != 0)? identifier : (message.getBody() + message.getTitle()).hashCode();
    }

    private void refreshObjects() {
        // Type 1 with an identifier reloads that conversation's messages and the connections, type
        // 2 reloads notifications and lessons, and any other type refreshes nothing. The observers
        // only log failures.
        if (type == PUSH_NOTIFICATION_TYPE_MESSAGE && identifier != 0) {
            apiClient.getMessagesForConversation(identifier)
                    .subscribe(new ErrorLoggingObserver("failed to refresh messages for conversation [%d]", identifier));
            apiClient.refreshObjects(Connection.getType())
                    .subscribe(new ErrorLoggingObserver("failed to refresh connections"));
        } else if (type == PUSH_NOTIFICATION_TYPE_NOTIFICATION) {
            apiClient.refreshTypes(tokens)
                    .subscribe(new ErrorLoggingObserver("failed to refresh notifications and lessons"));
        }
    }

    private int parseId(Message message) {
        HashMap<String, String> extra = message.getExtra();
        // An extras entry identifier="42" yields 42, while a missing or empty entry yields 0,
        // which means no identifier.
        if (extra.containsKey("identifier")) {
            String identifier = extra.get("identifier");
            if (!identifier.isEmpty()) {
                return Integer.parseInt(extra.get("identifier"));
            }
        }
        return 0;
    }


    @Override
    public void onForeground() {
        inForeground = true;
    }

    @Override
    public void onBackground() {
        inForeground = false;
    }
}
