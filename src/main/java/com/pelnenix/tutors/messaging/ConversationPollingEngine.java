/*
 * Periodically requests one conversation's messages. The PollingEngine base class calls
 * getPollingInterval and doPolling, and each poll fires getMessagesForConversation with only an
 * observer that logs failures, so results are not consumed here. The name built in the constructor
 * includes the conversation id, which tells engines for different conversations apart.
 */
package com.pelnenix.tutors.messaging;

import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.sync.PollingEngine;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;

public class ConversationPollingEngine extends PollingEngine {
    private static final int MESSAGES_POLLING_INTERVAL = 60;

    private final TutorsApiClient tutorsApiClient;
    private final int conversationId;
    private final String pollingEngineName;

    public ConversationPollingEngine(TutorsApiClient tutorsApiClient, int conversationId) {
        this.tutorsApiClient = tutorsApiClient;
        this.conversationId = conversationId;
        this.pollingEngineName = "Conversation Polling for: " + conversationId;
    }

    @Override
    public int getPollingInterval() {
        return MESSAGES_POLLING_INTERVAL;
    }

    @Override
    public void doPolling() {
        tutorsApiClient.getMessagesForConversation(conversationId)
                .subscribe(new ErrorLoggingObserver("failed to get messages for conversation [%d]", conversationId));
    }

    @Override
    public String getPollingEngineName() {
        return pollingEngineName;
    }
}
