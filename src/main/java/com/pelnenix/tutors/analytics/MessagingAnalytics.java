/*
 * Records actions on the messaging tab, including searching, opening a conversation and sending a
 * message, as fixed-name events through the analytics service passed to AnalyticsAgent. Every
 * method makes one logEvent call with a null parameter map and touches no fields, so the calls are
 * independent of each other and of their order.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class MessagingAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_MESSAGING_TAB_SELECTED = "messaging.selected";
    private static final String EVT_MESSAGING_SEARCH_OPENED = "messaging.search opened";
    private static final String EVT_MESSAGING_SEARCH_CLOSED = "messaging.search closed";
    private static final String EVT_MESSAGING_OPENED_CONVERSATION = "messaging.opened conversation";
    /**
     * This is the only name here with two dotted prefixes, "messaging.conversation.", placing the
     * send action under conversation.
     */
    private static final String EVT_CONVERSATION_SEND_MESSAGE = "messaging.conversation.send message";

    @Inject
    public MessagingAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackMessagingSelected(){
        analyticsService.logEvent(EVT_MESSAGING_TAB_SELECTED, null);
    }

    public void trackSearchOpened(){
        analyticsService.logEvent(EVT_MESSAGING_SEARCH_OPENED, null);
    }

    public void trackSearchClosed(){
        analyticsService.logEvent(EVT_MESSAGING_SEARCH_CLOSED, null);
    }

    public void trackOpenedConversation(){
        analyticsService.logEvent(EVT_MESSAGING_OPENED_CONVERSATION, null);
    }

    public void trackConversationSendMessage(){
        analyticsService.logEvent(EVT_CONVERSATION_SEND_MESSAGE, null);
    }

}
