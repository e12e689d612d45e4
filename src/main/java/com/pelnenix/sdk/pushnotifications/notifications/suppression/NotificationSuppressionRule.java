package com.pelnenix.sdk.pushnotifications.notifications.suppression;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

/**
 * This interface defines a method which can be used by the SDK to decide whether to show
 * or hide an incoming notification which has been listed.
 *
 */
public interface NotificationSuppressionRule {

    /**
     * This is a business logic implementation point in which the consumer can listen how to
     * react based on a incoming notification.
     * @param message the message which holds information about the incoming notification.
     *                can be used to extract the type of notification and hide/show it eventually.
     * @return true if the notification should be suppressed.
     */
    boolean shouldSuppressNotification(Message message);
}
