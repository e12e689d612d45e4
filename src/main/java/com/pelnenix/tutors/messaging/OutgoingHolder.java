/*
 * Holder for the user's own messages. Besides the base views it finds the sending progress view
 * and the send-failure indicator, which ConversationAdapter.setMessageState toggles according to
 * each message's state.
 */
package com.pelnenix.tutors.messaging;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.views.CircularProgressView;

public class OutgoingHolder extends ConversationItemHolder {
    CircularProgressView progress;
    public OutgoingHolder(View itemView) {
        super(itemView, R.id.conversation_outgoing_text, R.id.conversation_outgoing_container);
        date = (TextView)itemView.findViewById(R.id.conversation_outgoing_date);
        time = (TextView) itemView.findViewById(R.id.conversation_outgoing_time);
        progress = (CircularProgressView) itemView.findViewById(R.id.conversation_outgoing_progress);
        sendFailIndicator = itemView.findViewById(R.id.conversation_outgoing_send_fail);
    }
}
