/*
 * RecyclerView adapter for the inbox list: position 0 is a blank header row, and every later
 * position shows one Connection, shifted down by one. Each bind resets the name, avatar
 * placeholder, online dot, time and unread styling before applying the connection's values. A tap
 * on a row opens ConversationActivity with that connection as an extra. The list is replaced
 * through setData or emptied with clear, and both redraw every row.
 */
package com.pelnenix.tutors.messaging;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.utils.TimeUtils;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 1 (header only) until setData is called. After setData this
     * field holds the caller's list itself, not a copy.
     */
    private List<Connection> connections = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 is a connection row; onCreateViewHolder branches on
        // these same values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // The header is a plain empty View, full width and as tall as the search_bar_height
            // dimension.
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.search_bar_height)
            ));
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox, parent, false);
            viewHolder = new ConnectionViewHolder(view);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if(position==0){
            //ignore header view
            return;
        }
        Resources resources = PelnenixTutorsApp.getContext().getResources();

        // Offset by one for the header: with 3 connections, positions 1 to 3 bind indices 0 to 2.
        final Connection connection = connections.get(position-1);

        ConnectionViewHolder connectionViewHolder = (ConnectionViewHolder) viewHolder;
        // A new listener is set on every bind so it captures this row's connection, not one from
        // an earlier bind of a recycled view.
        connectionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d();
                openConversationActivity((Activity) v.getContext(), connection);
            }
        });

        // These defaults are reset on every bind so a recycled row shows "Anonymous User" and "A"
        // when otherUser is null, and no online indicator without a tutor profile.
        connectionViewHolder.name.setText("Anonymous User");
        connectionViewHolder.avatarView.setPlaceHolder("A", 0);
        connectionViewHolder.avatarView.setOnlineIndicator(false);


        // Superusers get the support avatar drawable with a border of size 1 in the avatar_border
        // colour; other users get a placeholder built from their first name and otherUserId.
        if (connection.otherUser != null) {
            connectionViewHolder.name.setText(connection.otherUser.displayableName());
            if (connection.otherUser.isSuperuser) {
                connectionViewHolder.avatarView.setBorderSize(1);
                connectionViewHolder.avatarView.setPlaceHolder(R.drawable.support_user_avatar);
                int orangeColor = resources.getColor(R.color.avatar_border);
                connectionViewHolder.avatarView.setBorderColor(orangeColor);
            } else {
                connectionViewHolder.avatarView.setPlaceHolder(connection.otherUser.firstName, connection.otherUserId);
            }
        }

        connectionViewHolder.lastMessage.setText(connection.conversationLastMessageText);

        // A null update time clears the text instead of leaving an earlier row's time in place.
        if (connection.conversationLastUpdatedTime != null) {
            String timeString = TimeUtils.getTimeDescription(connection.conversationLastUpdatedTime);
            connectionViewHolder.timeDesc.setText(timeString);
        } else {
            connectionViewHolder.timeDesc.setText("");
        }

        // The picture and the online dot need a tutor profile; without one, the defaults set above
        // stay.
        if (connection.otherUser != null && connection.otherUser.tutorProfile != null) {
            connectionViewHolder.avatarView.setImageUrl(connection.otherUser.tutorProfile.pictureUrl);
            connectionViewHolder.avatarView.setOnlineIndicator(connection.otherUser.tutorProfile.isAvailable());
        }

        // Unread conversations get bold text, a darker message colour, an orange time and a
        // visible count. The else branch restores each of these, so a recycled row loses them.
        if (connection.conversationUnreadCount > 0) {
            connectionViewHolder.lastMessage.setTypeface(null, Typeface.BOLD);

            connectionViewHolder.lastMessage.setTextColor(resources.getColor(R.color.dark_grey));
            connectionViewHolder.timeDesc.setTypeface(null, Typeface.BOLD);
            connectionViewHolder.timeDesc.setTextColor(resources.getColor(R.color.pelnenix_orange));
            connectionViewHolder.unreadCount.setText(String.valueOf(connection.conversationUnreadCount));
            connectionViewHolder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            connectionViewHolder.lastMessage.setTypeface(null, Typeface.NORMAL);
            connectionViewHolder.lastMessage.setTextColor(resources.getColor(R.color.gray_text_color));
            connectionViewHolder.timeDesc.setTypeface(null, Typeface.NORMAL);
            connectionViewHolder.timeDesc.setTextColor(resources.getColor(R.color.gray_text_color));
            connectionViewHolder.unreadCount.setVisibility(View.GONE);
        }
    }

    private void openConversationActivity(Activity activity, Connection data) {
        Intent conversationActivityIntent = new Intent(activity, ConversationActivity.class);
        // A null connection still starts the activity, only without the extra.
        if (data != null) {
            conversationActivityIntent.putExtra("ConversationActivity.ExtraDataConnection", data);
        }

        activity.startActivity(conversationActivityIntent);
    }

    public void clear() {
        connections.clear();
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, including the header.
     */
    public void setData(List<Connection> newData) {
        connections = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra item for the header row, so an empty list still yields 1.
        return connections.size()+1;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind reuses them without
     * calling findViewById again.
     */
    private static class ConnectionViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView lastMessage;
        TextView timeDesc;
        TextView unreadCount;
        TutorAvatarView avatarView;

        public ConnectionViewHolder(View itemView) {
            super(itemView);
            avatarView = (TutorAvatarView) itemView.findViewById(R.id.inbox_avatar);
            name = (TextView) itemView.findViewById(R.id.connection_name);
            lastMessage = (TextView) itemView.findViewById(R.id.connection_last_message);
            timeDesc = (TextView) itemView.findViewById(R.id.inbox_time_desc);
            unreadCount = (TextView) itemView.findViewById(R.id.unread_count);
        }
    }
}
