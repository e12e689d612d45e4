/*
 * Shows one notification passed in the launching intent and marks it read through the API client
 * whenever the screen is created. The layout shows the sender avatar, text and relative time. It
 * also shows a notice when the related object has expired, and a dismiss button only if the
 * notification has not been dismissed. Tapping dismiss sends the dismissal and closes the screen
 * at once.
 */
package com.pelnenix.tutors.notifications;

import android.os.Bundle;
import android.view.View;

import com.pelnenix.sdk.views.PelnenixTextView;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.utils.TimeUtils;
import com.pelnenix.tutors.views.TutorAvatarView;

import javax.inject.Inject;

public class NotificationDetailsActivity extends PelnenixTutorsActivity implements View.OnClickListener {

    public static final String EXTRA_NOTIFICATION = "NotificationActivity.EXTRA_NOTIFICATION";

    private Notification notification;

    @Inject RxApiClient rxApiClient;
    @Inject TutorsApiClient tutorsApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so both clients are set before anything below
        // uses them.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        // The launcher must supply this extra; without it the notification is null and buildUI
        // throws.
        notification = getIntent().getParcelableExtra(EXTRA_NOTIFICATION);
        buildUI();

        // onCreate also runs when the activity is recreated, so the notification is marked read
        // again each time.
        tutorsApiClient.markNotificationAsRead(notification);
    }

    private void buildUI() {
        setActionBarDefault();
        setActionBarTitle("Notification");
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.notification_activity);
        TutorAvatarView avatar = (TutorAvatarView) findViewById(R.id.notification_avatar);
        PelnenixTextView desc = (PelnenixTextView) findViewById(R.id.notification_desc);
        PelnenixTextView timeDesc = (PelnenixTextView) findViewById(R.id.notification_time);

        // With no sender the avatar keeps whatever the layout sets, since this is a fresh view
        // with no earlier state.
        if(notification.senderUser != null) {
            avatar.setPlaceHolder(notification.senderUser.firstName, notification.senderUser._id);
            if(notification.senderUser.tutorProfile != null) {
                avatar.setImageUrl(notification.senderUser.tutorProfile.pictureUrl);
            }
            else if(notification.senderUser.getRemoteId() == User.SYSTEM_USER_REMOTE_ID) {
                avatar.setPlaceHolder(R.drawable.system_user_avatar);
            }
        }

        desc.setText(notification.displayableCopy());
        timeDesc.setText(TimeUtils.getTimeDescription(notification.dateCreated));
        PelnenixTextView dismissButton = (PelnenixTextView) findViewById(R.id.notification_dismiss);

        // An already dismissed notification gets no button and no listener, so it cannot be
        // dismissed twice from here.
        if(notification.dateDismissed != null) {
            dismissButton.setVisibility(View.GONE);
        }
        else {
            dismissButton.setVisibility(View.VISIBLE);
            dismissButton.setOnClickListener(this);
        }

        // The notice is only filled in for expired objects; otherwise its text is whatever the
        // layout sets.
        if (notification.hasExpiredObject()) {
            PelnenixTextView notice = (PelnenixTextView) findViewById(R.id.notification_notice);
            notice.setText("This lesson is no longer actionable.");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss button registers this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.notification_dismiss:
                onNotificationDismissed();
                break;
        }
    }

    private void onNotificationDismissed() {
        // finish is called as soon as dismissNotification returns; nothing here checks whether the
        // dismissal succeeded.
        tutorsApiClient.dismissNotification(notification);
        finish();
    }
}
