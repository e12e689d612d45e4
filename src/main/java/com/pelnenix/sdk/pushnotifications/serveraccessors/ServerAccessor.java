package com.pelnenix.sdk.pushnotifications.serveraccessors;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

/**
 * Use this abstract class to implement communication with multiple servers.
 */
public abstract class ServerAccessor {
    /**
     * Registers an Android device for push notifications from the servers.
     * @param googleRegistrationId the unique ID for the device
     * @throws ServerAccessException when registering fails
     */
    public void register(String googleRegistrationId) throws ServerAccessException {}

    /**
     * Unregisters an Android device for push notifications from the servers.
     * @param googleRegistrationId the unique ID for the device
     * @throws ServerAccessException when unregistering fails
     */
    public void unregister(String googleRegistrationId) throws ServerAccessException {}

    /**
     * Notifies the servers that a message was received.
     * @param message the message that was received
     */
    public void notifyMessageReceived(Message message) {}

    /**
     * Notifies the servers that an action was performed as a result of the message.
     * @param message the message that resulted in the action
     */
    public void notifyMessageActionPerformed(Message message) {}
}
