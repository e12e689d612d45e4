package com.pelnenix.tutors.scheduling;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.notifications.NotificationDetailsActivity;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * Base of the lesson, proposal and written-lesson detail screens. A subclass sets its layout (which
 * includes lesson_detail_common) and calls init(), which reads its object from the "remote_id"
 * extra and fills the shared views. Opened from a notification (EXTRA_NOTIFICATION), the screen
 * marks it read and can dismiss it.
 */
public abstract class LessonDetailActivity extends PelnenixTutorsActivity {

    static final String DISMISS_NOTIFICATION = "DISMISS NOTIFICATION";

    @Inject UserInfo userInfo;
    @Inject TutorsApiClient tutorsApiClient;

    protected User me;
    protected User otherUser;
    protected TutorProfile profile;
    protected Notification notification;

    protected View recipientButtons;
    protected View senderButtons;
    protected TextView actionText;
    protected TextView sentText;
    protected TextView subjectText;
    protected TextView dateText;
    protected TextView repeatText;
    protected TextView durationText;
    protected TextView centerButton;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        notification = getIntent().getParcelableExtra(NotificationDetailsActivity.EXTRA_NOTIFICATION);
        if (notification != null) {
            tutorsApiClient.markNotificationAsRead(notification);
        }
    }

    /**
     * Reads the object and fills the views; call it after setContentView.
     */
    protected void init() {
        recipientButtons = findViewById(R.id.recipient_buttons);
        senderButtons = findViewById(R.id.sender_buttons);
        actionText = (TextView) findViewById(R.id.action_text);
        sentText = (TextView) findViewById(R.id.sent_text);
        subjectText = (TextView) findViewById(R.id.subject_text);
        dateText = (TextView) findViewById(R.id.date_text);
        repeatText = (TextView) findViewById(R.id.repeat_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        centerButton = (TextView) findViewById(R.id.center_button);

        readObjectFromIntent();
        if (otherUser != null) {
            TutorAvatarView avatar = (TutorAvatarView) findViewById(R.id.detail_avatar);
            avatar.setPlaceHolder(otherUser.displayableName(), otherUser._id);
            if (profile != null && profile.pictureUrl != null) {
                avatar.setImageUrl(profile.pictureUrl);
            }
            ((TextView) findViewById(R.id.detail_name)).setText(otherUser.displayableName());
        }
        buildObjectUI();
    }

    protected abstract void readObjectFromIntent();

    protected abstract void buildObjectUI();

    protected String formatLessonDate(Date date, SimpleDateFormat format) {
        return date != null ? format.format(date) : "";
    }

    /**
     * 45 gives "45 min", 60 "1 hour", 120 "2 hours", 90 "1 hour 30 min" (as on the home screen).
     */
    protected String getDurationText(int minutes) {
        Resources resources = getResources();
        if (minutes < 60) {
            return resources.getString(R.string.home_duration_minutes, minutes);
        } else if (minutes == 60) {
            return resources.getString(R.string.home_duration_one_hour);
        } else if (minutes % 60 == 0) {
            return resources.getString(R.string.home_duration_hours, minutes / 60);
        }
        return resources.getString(R.string.home_duration_hours_and_min, minutes / 60, minutes % 60);
    }

    /**
     * Shows why nothing can be done any more and hides the actions; opened from a notification,
     * the centre button is left to dismiss it.
     */
    protected void handleExpiredUI(String text) {
        actionText.setText(text);
        recipientButtons.setVisibility(View.GONE);
        if (notification != null) {
            senderButtons.setVisibility(View.VISIBLE);
            centerButton.setText(DISMISS_NOTIFICATION);
        } else {
            senderButtons.setVisibility(View.GONE);
        }
    }

    protected void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Dismisses the notification the screen was opened from, if any, and closes the screen.
     */
    protected void wrapUp() {
        if (notification != null) {
            tutorsApiClient.dismissNotification(notification);
        }
        finish();
    }
}
