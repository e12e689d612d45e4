/*
 * Renders a conversation's messages in a RecyclerView, choosing an incoming or outgoing row layout
 * by comparing each message's sender_id with the user id given to the constructor. getItemViewType
 * picks the type, and onCreateViewHolder inflates the matching holder. onBindViewHolder fills in
 * the text, the send-state indicators and the time, and adds a date header only where the calendar
 * day changes from the previous message. updateMessages replaces the whole list and then notifies
 * either one change at a time or with a single full refresh.
 */
package com.pelnenix.tutors.messaging;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Message;
import com.pelnenix.tutors.utils.AdapterUtils;
import com.pelnenix.tutors.utils.ItemChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationItemHolder> {

    /**
     * View type codes; onCreateViewHolder and setMessageState both rely on these values matching
     * what getItemViewType returns.
     */
    private static final int CHAT_INCOMING = 0;
    private static final int CHAT_OUTGOING = 1;

    private List<Message> messagesList = new ArrayList<>();
    private final int mUserId;
    private int lastPosition;

    public ConversationAdapter(int id) {
        this.mUserId = id;
        lastPosition = 0;
    }

    @Override
    public ConversationItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ConversationItemHolder holder;
        if (viewType == CHAT_INCOMING) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.incoming_message, viewGroup, false);
            holder = new IncomingHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.outgoing_message, viewGroup, false);
            holder = new OutgoingHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ConversationItemHolder holder, int position) {
        final Message msg = messagesList.get(position);

        final String body = msg.body;
        // An attachment name goes on its own line in brackets, so body "hi" with attachment
        // "notes.pdf" shows "hi\n[notes.pdf]"; an empty or null attachment adds nothing.
        holder.message.setText(body + (TextUtils.isEmpty(msg.attachment) ? "" : String.format(Locale.US, "\n[%s]", msg.attachment)));

        setMessageState(holder, msg, position);

        showDateAndTime(holder, msg, position);
    }

    private void setMessageState(ConversationItemHolder holder, Message msg, int position) {
        // The cast below holds because onCreateViewHolder gave every outgoing-type position an
        // OutgoingHolder; incoming rows get no state changes here.
        if (this.getItemViewType(position) == CHAT_OUTGOING) {
            OutgoingHolder outgoingHolder = (OutgoingHolder) holder;
            // 0: sending, 1/2: sent, 3: failed
            switch (msg.state) {
                case 0:
                    holder.time.setVisibility(View.INVISIBLE);
                    outgoingHolder.progress.setVisibility(View.VISIBLE);
                    outgoingHolder.sendFailIndicator.setVisibility(View.GONE);
                    break;

                case 1:
                case 2:
                    holder.time.setVisibility(View.VISIBLE);
                    outgoingHolder.progress.setVisibility(View.INVISIBLE);
                    outgoingHolder.sendFailIndicator.setVisibility(View.GONE);
                    break;

                case 3:
                    holder.time.setVisibility(View.INVISIBLE);
                    outgoingHolder.progress.setVisibility(View.INVISIBLE);
                    outgoingHolder.sendFailIndicator.setVisibility(View.VISIBLE);
                    break;

                default:

            }
        }
    }

    public void showDateAndTime(ConversationItemHolder holder, @NonNull final Message msg, final int position) {

        final Calendar msgTimeSent = msg.getTimeSent();
        final Date msgDate = msgTimeSent.getTime();

        // Twelve-hour time with US AM/PM markers, so 15:05 becomes "3:05 PM".
        final SimpleDateFormat messageTimeFormat = new SimpleDateFormat("h:mm aa", Locale.US);
        holder.time.setText(messageTimeFormat.format(msgDate));

        Message prevMessage = null;

        if(position > 0) {
            prevMessage = messagesList.get(position - 1);
        }

        // A message still sending never shows a date header. Otherwise the first item shows one,
        // and so does any item on a different day from the one before it.
        if(msg.state == 0) {
            holder.date.setVisibility(View.GONE);
        } else {
            if (prevMessage == null) {
                showDate(holder, msgTimeSent);
            } else {
                if (!sameDay(prevMessage.getTimeSent(), msgTimeSent)) {
                    showDate(holder, msgTimeSent);
                } else {
                    holder.date.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Compares year, month and day-of-month as read in each Calendar's own time zone, so 23:50 and
     * 00:10 the next day count as different days although only twenty minutes apart.
     */
    private boolean sameDay(@NonNull final Calendar prevMsgTimeSent, @NonNull final Calendar msgTimeSent) {
        boolean result = true;

        final boolean sameYear = prevMsgTimeSent.get(Calendar.YEAR)  == msgTimeSent.get(Calendar.YEAR);
        final boolean sameMonth = prevMsgTimeSent.get(Calendar.MONTH) == msgTimeSent.get(Calendar.MONTH);
        final boolean sameDay = prevMsgTimeSent.get(Calendar.DATE) == msgTimeSent.get(Calendar.DATE);

        result = sameDay && sameMonth && sameYear;

        return result;
    }

    private void showDate(ConversationItemHolder holder, Calendar c){
        // Uses the default-locale, default-style date format, unlike the fixed US time format
        // above.
        String formattedDate = DateFormat.getDateInstance().format(c.getTime());
        holder.date.setText(formattedDate);
        holder.date.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = messagesList.get(position);
        return (msg.sender_id == mUserId) ? CHAT_OUTGOING : CHAT_INCOMING;
    }

    /**
     * Returns the new message count. The diff is taken before the old contents are overwritten, so
     * its positions describe the change from the old list to the new one.
     */
    public int updateMessages(@NonNull List<Message> newMessages) {
        final List<ItemChange> itemChanges = AdapterUtils.getDataChanges(messagesList, newMessages);

        messagesList.clear();
        messagesList.addAll(newMessages);

        // getItemCount already reflects the new list here. With 25 messages, 3 changes are
        // notified one by one, while 12 changes reach min(10, 25) = 10 and force a full refresh.
        // With 4 messages, 4 changes reach min(10, 4) and also refresh fully, as does an empty
        // change list.
        if(itemChanges.size() == 0 || itemChanges.size() >= Math.min(10, getItemCount())) {
            notifyDataSetChanged();
        } else {
            for (ItemChange itemChange : itemChanges) {
                switch (itemChange.changeType) {
                    case INSERTED:
                        notifyItemInserted(itemChange.position1);
                        break;
                    case REMOVED:
                        notifyItemRemoved(itemChange.position1);
                        break;
                    case MOVED:
                        notifyItemMoved(itemChange.position1, itemChange.position2);
                        break;
                    case CHANGED:
                        notifyItemChanged(itemChange.position1);
                        break;
                }
            }
        }

        if(lastPosition == 0){
            lastPosition = messagesList.size() - 1;
        }

        return messagesList.size();
    }
}
