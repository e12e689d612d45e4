package com.pelnenix.sdk.pushnotifications.notifications.suppression;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds NotificationSuppressionRules per notification type and decides whether a message
 * should be suppressed.
 *
 */
public class NotificationSuppressor {

    /**
     * Key for rules that apply to every message. These are checked before the type-specific ones.
     */
    public static final int NOTIFICATION_TYPE_ALL = -1;

    Map<Integer, List<NotificationSuppressionRule>> suppressionRules = new HashMap<>();

    /**
     * Use this method to add a suppression rule.
     *
     * @param notificationType the notification type for which the rule will be invoked, use -1
     *                         for all notification types.
     * @param rule the suppression rule to apply.
     */
    public void addSuppressionRule(int notificationType, NotificationSuppressionRule rule) {
        List<NotificationSuppressionRule> rules;

        // Rules for a type build up in the order they are added. Adding the same rule twice keeps
        // both entries.
        if (suppressionRules.containsKey(notificationType)) {
            rules = suppressionRules.get(notificationType);
        } else {
            rules = new ArrayList<>();
            suppressionRules.put(notificationType, rules);
        }
        rules.add(rule);
    }

    /**
     * Suppresses the message if any catch-all rule or any rule for its type returns true. With no
     * rules, nothing is suppressed.
     */
    public boolean shouldSuppressNotification(Message message) {
        boolean supress;
        supress = shouldSuppressPerType(message, NOTIFICATION_TYPE_ALL);
        if (supress) {
            return true;
        }
        supress = shouldSuppressPerType(message, message.getType());
        return supress;
    }

    /**
     * Returns false for a type with no rules.
     */
    private boolean shouldSuppressPerType(Message message, int type) {
        boolean supress = false;
        if (suppressionRules.containsKey(type)) {
            List<NotificationSuppressionRule> rules = suppressionRules.get(type);
            for (NotificationSuppressionRule rule : rules) {
                supress = rule.shouldSuppressNotification(message);

                //break on first rule which returns true.
                if (supress) {
                    break;
                }
            }
        }
        return supress;
    }
}
