/*
 * Runs when the user taps a notification whose content intent points here. It reads the Message
 * parcelled into the intent, fires the PendingIntent built from the message's action, and then
 * reports that action to the server accessor for the server id carried alongside. The constructor
 * injects mConfig, so it is set before any intent is handled.
 */
package com.pelnenix.sdk.pushnotifications.notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

import javax.inject.Inject;

/**
 * This class receives an event when a user taps on a notification.
 */
public class NotificationTapHandler extends IntentService{

    public static final String EXTRA_KEY_SERVER_ID = "SERVER_ID";
    public static final String EXTRA_KEY_MESSAGE = "MESSAGE";

    @Inject
    Configuration mConfig;

    public NotificationTapHandler() {
        super("NotificationTapHandler");
        PelnenixApplication.getSDKInjector().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Message message = intent.getParcelableExtra(EXTRA_KEY_MESSAGE);
        PendingIntent pendingIntent = message.getAction().getPendingIntent(this);
        try {
            pendingIntent.send();
            String serverId = intent.getStringExtra(EXTRA_KEY_SERVER_ID);
            // Analytics run only after send succeeds; a cancelled PendingIntent is rethrown
            // unchecked, so nothing is reported.
            performAnalytics(serverId, message);
        } catch (PendingIntent.CanceledException e) {
            throw new RuntimeException(e);
        }
    }


    protected void performAnalytics(String serverId, Message message) {
        // A server id that the configuration does not contain skips reporting silently.
        if (mConfig.containsServerId(serverId)) {
            mConfig.getPerServerConfig(serverId).mServerAccessor.notifyMessageActionPerformed(message);
        }
    }
}
