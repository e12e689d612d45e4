/*
 * Shows notifications in a RecyclerView and opens the matching screen when a row is tapped. Each
 * bind fills a row with the notification's text and relative time and a sender avatar, and marks
 * unread rows as selected. A click records analytics and starts an activity chosen from the
 * notification's related object, passing the notification itself as an extra. The list is changed
 * only through clear and addAll, which do not notify the RecyclerView, so callers must notify
 * after changing it.
 */
package com.pelnenix.tutors.notifications;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.views.PelnenixTextView;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.NotificationsAnalytics;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.scheduling.LiveLessonDetailActivity;
import com.pelnenix.tutors.scheduling.ProposalDetailActivity;
import com.pelnenix.tutors.scheduling.WrittenLessonDetailActivity;
import com.pelnenix.tutors.utils.TimeUtils;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final NotificationsAnalytics analytics;
    /**
     * Holds the adapter's own list; the constructor copies the caller's entries into a new
     * ArrayList instead of keeping the caller's list.
     */
    private List<Notification> notifications;

    public NotificationAdapter(List<Notification> data, NotificationsAnalytics analytics) {
        this.analytics = analytics;
        notifications = new ArrayList<>();
        // Null data starts the adapter empty, because addAll would throw on a null list.
        if (data != null) {
            addAll(data);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder notificationViewHolder, int i) {
        // Captured by the listener below, which is replaced on every bind so a recycled row opens
        // the notification it now shows.
        final Notification data = notifications.get(i);

        notificationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d();
                analytics.trackNotificationClicked();
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException.
                openNotificationActivity((Activity) v.getContext(), data);
            }
        });

        notificationViewHolder.content.setText(data.displayableCopy());
        notificationViewHolder.timeDesc.setText(TimeUtils.getTimeDescription(data.dateCreated));

        // Set on both branches, so a recycled row never keeps the previous item's read state.
        notificationViewHolder.itemView.setSelected(!data.isRead());

        if(data.senderUser != null) {
            // The name placeholder is set first and then replaced by the tutor picture or the
            // system avatar when either applies; other senders keep the placeholder.
            notificationViewHolder.avatarView.setPlaceHolder(data.senderUser.firstName, data.senderUser._id);
            if(data.senderUser.tutorProfile != null) {
                notificationViewHolder.avatarView.setImageUrl(data.senderUser.tutorProfile.pictureUrl);
            }
            else if(data.senderUser.getRemoteId() == User.SYSTEM_USER_REMOTE_ID) {
                notificationViewHolder.avatarView.setPlaceHolder(R.drawable.system_user_avatar);
            }
        } else {
            // A recycled row would otherwise keep the previous sender's avatar.
            notificationViewHolder.avatarView.setPlaceHolder("A", 0);
        }
    }

    /**
     * Checks lesson, then proposal, then written lesson, and uses the first one that is non-null.
     * A proposal that already has a lesson opens the lesson screen with the lesson's remote id
     * instead of relatedObjectId. With none of the three, the generic details screen opens.
     */
    private void openNotificationActivity(Activity activity, Notification data) {

        Class<? extends Activity> intentClass = null;
        int relatedObjectId = data.relatedObjectId;

        if (data.getLesson() != null) {
            intentClass = LiveLessonDetailActivity.class;
        } else if (data.getProposal() != null) {
            Lesson lesson = data.getProposal().getLesson();
            if (lesson != null) { // proposal already has a lesson: open the lesson instead
                intentClass = LiveLessonDetailActivity.class;
                relatedObjectId = lesson.getRemoteId();
            } else {
                intentClass = ProposalDetailActivity.class;
            }
        } else if (data.getWrittenLesson() != null) { // Written notifications
            intentClass = WrittenLessonDetailActivity.class;
        }

        if (intentClass != null) {
            Intent intent = new Intent(activity, intentClass);
            // The id is relatedObjectId unless the proposal branch swapped in its lesson's id.
            intent.putExtra("remote_id", relatedObjectId);
            intent.putExtra(NotificationDetailsActivity.EXTRA_NOTIFICATION, data);
            activity.startActivity(intent);
        } else {
            // The fallback screen gets only the notification, since it reads everything from that
            // extra.
            Intent notificationActivity = new Intent(activity, NotificationDetailsActivity.class);
            notificationActivity.putExtra(NotificationDetailsActivity.EXTRA_NOTIFICATION, data);
            activity.startActivity(notificationActivity);
        }

    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so after clear and addAll, as the
     * notifications view controller does.
     */
    public void clear() {
        notifications.clear();
    }

    /**
     * Throws on a null list.
     */
    public void addAll(List<Notification> newData) {
        notifications.addAll(newData);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binds reuse them instead of searching
     * the view tree.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        TutorAvatarView avatarView;
        PelnenixTextView content;
        PelnenixTextView timeDesc;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            avatarView = (TutorAvatarView) itemView.findViewById(R.id.avatar);
            content = (PelnenixTextView) itemView.findViewById(R.id.notification_item_content);
            timeDesc = (PelnenixTextView) itemView.findViewById(R.id.notification_item_time_desc);
        }
    }
}
