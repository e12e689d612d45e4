/*
 * Bundles what is used for one push server: its ServerName, the accessor, the MessageExtractor
 * that turns payloads into a Message, the presenter and the suppressor. Every field is public and
 * final, so each part is fixed at construction and read directly by callers.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

import com.pelnenix.sdk.pushnotifications.messageextractors.MessageExtractor;
import com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters.NotificationPresenter;
import com.pelnenix.sdk.pushnotifications.notifications.suppression.NotificationSuppressor;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessor;

public class PerServerConfiguration {
    public final ServerName mServerName;
    public final ServerAccessor mServerAccessor;
    public final MessageExtractor mMessageExtractor;
    public final NotificationPresenter mNotificationPresenter;
    public final NotificationSuppressor mNotificationSupperssor;

    public PerServerConfiguration(final ServerName serverName, final ServerAccessor serverAccessor,
                                  final MessageExtractor messageExtractor, NotificationPresenter notificationPresenter) {
        // Delegates with a newly created NotificationSuppressor, so each configuration built this
        // way gets its own suppressor instance.
        this(serverName, serverAccessor, messageExtractor, notificationPresenter, new NotificationSuppressor());
    }

    public PerServerConfiguration(final ServerName serverName, final ServerAccessor serverAccessor,
                                  final MessageExtractor messageExtractor, NotificationPresenter notificationPresenter,
                                  NotificationSuppressor notificationSuppressor) {
        mServerName = serverName;
        mServerAccessor = serverAccessor;
        mMessageExtractor = messageExtractor;
        mNotificationPresenter = notificationPresenter;
        mNotificationSupperssor = notificationSuppressor;
    }
}
