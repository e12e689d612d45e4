/*
 * Holder for messages from others: passes the incoming text and container ids to the base class
 * and looks up its own date and time views.
 */
package com.pelnenix.tutors.messaging;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;

public class IncomingHolder extends ConversationItemHolder {
    public IncomingHolder(View itemView) {
        super(itemView, R.id.conversation_incoming_text, R.id.conversation_incoming_container);
        date = (TextView) itemView.findViewById(R.id.conversation_incoming_date);
        time = (TextView) itemView.findViewById(R.id.conversation_incoming_time);
    }
}
