/*
 * Base row holder for both message directions: it binds the text view and the container by the ids
 * its subclass passes in, while date, time and sendFailIndicator are left for the subclasses to
 * look up.
 */
package com.pelnenix.tutors.messaging;

import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnenix.tutors.R;

public abstract class ConversationItemHolder extends RecyclerView.ViewHolder {

    TextView date;
    TextView message;
    TextView time;
    View sendFailIndicator;
    RelativeLayout container;

    public ConversationItemHolder(View itemView, int textViewId, int containerId) {
        super(itemView);
        message = (TextView) itemView.findViewById(textViewId);
        message.setAutoLinkMask(Linkify.ALL);
        message.setBackgroundResource(R.drawable.message_background);
        container = (RelativeLayout) itemView.findViewById(containerId);
    }
}
