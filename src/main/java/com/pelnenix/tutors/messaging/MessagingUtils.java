/*
 * Starts the conversation screen for a given user.
 */
package com.pelnenix.tutors.messaging;

import android.content.Context;
import android.content.Intent;

import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.User;

/**
 * Shared utils to handle common messaging operations.
 */
public class MessagingUtils {
    private MessagingUtils() {
    }

    public static void startConversationWithUser(Context context, User user) {

        final Intent i = new Intent(context, ConversationActivity.class);

        final Connection conn = Connection.getByUser(user);

        // An existing connection is passed when one is found for the user; otherwise the user
        // itself is passed, under a different extra key.
        if (conn != null) {
            i.putExtra("ConversationActivity.ExtraDataConnection", conn);
        } else {
            i.putExtra("ConversationActivity.ExtraUser", user);
        }

        context.startActivity(i);

    }
}
