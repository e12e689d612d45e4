/*
 * Handles push intents handed over by Receiver, each on the IntentService worker thread. An intent
 * is dropped if push notifications are disabled in Configuration or if the GCM utilities are
 * unavailable. It is also dropped unless it is a plain message with non-null extras. A message
 * that passes is routed to one PerServerConfiguration: either the single configured server, or the
 * one named by the "sr" extra. That configuration's extractor builds a Message and its suppressor
 * may drop it. Otherwise its server accessor and presenter handle it. Each of the three exits
 * calls completeWakefulIntent, releasing Receiver's wake lock.
 */
package com.pelnenix.sdk.pushnotifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.UnavailableUtilsException;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

/**
 * This service is used as a receiver for GCM messages. It fetches the server that will display this notification, and passes
 * processing control of the message to the extractors, suppressors and presenters that were configured for that server.
 */
public class ReceiverService extends IntentService {

    /**
     * Extra key holding the server id; it is read only when more than one server is configured.
     */
    private static final String PARAM_KEY_SERVER_ID = "sr";

    @Inject
    GcmUtilsProvider mGcmUtilsProvider;

    @Inject
    ExplicitLogger mExplicitLogger;

    @Inject
    Configuration mConfig;

    public ReceiverService() {
        super("ReceiverService");
        // Injecting in the constructor fills mGcmUtilsProvider, mExplicitLogger and mConfig before
        // any intent reaches onHandleIntent.
        PelnenixApplication.getSDKInjector().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mConfig.arePushNotificationsDisabled()) {
            Logger.d("Push notifications feature is disabled - suppressing incoming notification.");
            Receiver.completeWakefulIntent(intent);
            return;
        }

        GoogleCloudMessaging gcmUtils;
        try {
            gcmUtils = mGcmUtilsProvider.get();
        } catch (UnavailableUtilsException e) {
            logDataHandlingFailed(e);
            Receiver.completeWakefulIntent(intent);
            return;
        }
        String messageType = gcmUtils.getMessageType(intent);
        Bundle data = intent.getExtras();
        // Only MESSAGE_TYPE_MESSAGE with extras is processed; other GCM types such as deleted or
        // send-error messages go straight to releasing the wake lock.
        if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE) && data != null) {
            Pair<String, PerServerConfiguration> serverIdAndPerServerConfig = getServerIdAndPerServerConfig(data);
            if (serverIdAndPerServerConfig != null) {
                processData(data, serverIdAndPerServerConfig);
            } else {
                Logger.e("could not get server configuration data for %s", data);
            }
        }
        // Releases the wake lock taken by Receiver.
        Receiver.completeWakefulIntent(intent);
    }

    private void logDataHandlingFailed(Exception e) {
        // The cause text comes from the exception's message, so it reads "Cause -> null" when the
        // exception carries none.
        String message = String.format("Push Notifications consumer: failed to handle the received data. Cause -> %s", e.getMessage());
        mExplicitLogger.e(message);
        Logger.e(message);
    }

    private Pair<String, PerServerConfiguration> getServerIdAndPerServerConfig(Bundle data) {
        Pair<String, PerServerConfiguration> serverIdAndPerServerConfig = null;
        // With a single server the "sr" extra is ignored. Otherwise a missing, empty or unknown id
        // yields null. For example, sr "b" with only server "a" configured fails containsServerId,
        // and onHandleIntent logs the bundle as an error.
        if (mConfig.isSingleServerConfig()) {
            serverIdAndPerServerConfig = mConfig.getSingleServer();
        } else {
            String serverId = extractServerId(data);
            if (!TextUtils.isEmpty(serverId) && mConfig.containsServerId(serverId)) {
                PerServerConfiguration perServerConfig = mConfig.getPerServerConfig(serverId);
                serverIdAndPerServerConfig = new Pair<>(serverId, perServerConfig);
            }
        }
        return serverIdAndPerServerConfig;
    }

    private String extractServerId(Bundle data) {
        return data.getString(PARAM_KEY_SERVER_ID);
    }

    private void processData(Bundle data, Pair<String, PerServerConfiguration> serverIdAndPerServerConfig) {
        String serverId = serverIdAndPerServerConfig.first;
        PerServerConfiguration perServerConfig = serverIdAndPerServerConfig.second;
        Message message = perServerConfig.mMessageExtractor.extractMessage(data);
        boolean suppressMessage = perServerConfig.mNotificationSupperssor.shouldSuppressNotification(message);
        // A suppressed message is neither reported to the server accessor nor published.
        if (!suppressMessage) {
            // The server accessor is told about the message before the presenter publishes its
            // notification, using this service as the context.
            notifyMessageReceived(perServerConfig, message);
            perServerConfig.mNotificationPresenter.publishNotification(serverId, message, this);
        }
    }

    private void notifyMessageReceived(PerServerConfiguration perServerConfig, Message message) {
        perServerConfig.mServerAccessor.notifyMessageReceived(message);
    }
}
