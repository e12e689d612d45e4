/*
 * Shows a tutor's profile passed in the "profile" extra and offers messaging and lesson requests.
 * onCreate injects dependencies, reads the extras and fills the views once. Each time the screen
 * becomes visible, onStart checks whether a Connection with the tutor exists: if none does it
 * shows a single message button, otherwise the full button bar. Both message buttons start a
 * conversation, and the request button opens RequestLessonActivity with the profile and the
 * subject, which may be absent.
 */
package com.pelnenix.tutors.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.messaging.MessagingUtils;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.views.TutorAvatarView;

import javax.inject.Inject;

public class TutorProfileActivity extends PelnenixActivity implements View.OnClickListener {
    public static final String EXTRA_PROFILE = "profile";
    public static final String EXTRA_SUBJECT = "subject";

    private TutorProfile mProfile;
    private Subject mSubject;

    private View mButtonContainer;
    private View mFirstMessageButton;

    @Inject TutorSearchAnalytics searchAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so searchAnalytics is set before any base-class
        // code runs.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_profile);
        setToolbar();

        // EXTRA_PROFILE is required because buildUI reads mProfile straight away, while
        // EXTRA_SUBJECT may be absent and is then passed on as null.
        mProfile = getIntent().getParcelableExtra(EXTRA_PROFILE);
        mSubject = getIntent().getParcelableExtra(EXTRA_SUBJECT);

        buildUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the buttons follow Connection changes made while the screen
        // was hidden.
        checkConnection();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarDefault();
        setActionBarTitle("");
    }

    private void buildUI() {
        TutorAvatarView avatar = (TutorAvatarView) findViewById(R.id.avatar);
        TextView name = (TextView) findViewById(R.id.tutor_name);
        TextView school = (TextView) findViewById(R.id.tutor_school);
        TextView major = (TextView) findViewById(R.id.major_text);
        View majorContainer = findViewById(R.id.major_container);
        TextView experienceText = (TextView) findViewById(R.id.experience_text);
        View buttonRequestLesson = findViewById(R.id.btn_request_lesson);
        View buttonMessage = findViewById(R.id.btn_message);
        buttonMessage.setOnClickListener(this);
        TextView positiveReviewsText = (TextView) findViewById(R.id.positive_reviews_txt);
        ImageView positiveReviewsIcon = (ImageView) findViewById(R.id.positive_reviews_icon);

        mButtonContainer = findViewById(R.id.tutor_button_bar);
        mFirstMessageButton = findViewById(R.id.message_tutor_button);
        TextView firstMessageText = (TextView) findViewById(R.id.message_tutor_text);

        avatar.setPlaceHolder(mProfile.firstName, mProfile.userId);
        avatar.setImageUrl(mProfile.pictureUrl);
        avatar.setOnlineIndicator(mProfile.isAvailable());
        avatar.setBorder(true);
        name.setText(mProfile.getFullName());
        school.setText(mProfile.school);
        experienceText.setText(mProfile.aboutExperience);

        // A null reviews string hides both the text and its icon rather than showing an empty
        // line.
        String positiveReviews = mProfile.getPositiveReviewsStr();
        if (positiveReviews != null) {
            positiveReviewsText.setText(positiveReviews);
        } else {
            positiveReviewsText.setVisibility(View.GONE);
            positiveReviewsIcon.setVisibility(View.GONE);
        }

        // The major row is made visible only when a major exists; otherwise it keeps its layout
        // visibility.
        if (mProfile.major != null) {
            major.setText(mProfile.major);
            majorContainer.setVisibility(View.VISIBLE);
        }

        buttonRequestLesson.setOnClickListener(this);
        mFirstMessageButton.setOnClickListener(this);

        firstMessageText.setText(String.format("Send %s a message", mProfile.firstName));
    }

    private void checkConnection() {
        // With no stored Connection for this user id, only the first-message button is shown; when
        // one exists, the button bar is shown instead.
        if (Connection.getByUserId(mProfile.userId) == null) {
            mButtonContainer.setVisibility(View.GONE);
            mFirstMessageButton.setVisibility(View.VISIBLE);
        } else {
            mButtonContainer.setVisibility(View.VISIBLE);
            mFirstMessageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_tutor_button:
            case R.id.btn_message:
                openSendMessage();
                break;
            case R.id.btn_request_lesson:
                openRequestLesson();
                break;
        }
    }

    /**
     * Saves the profile to the local store, builds a User from it, records the event and then
     * starts the conversation.
     */
    public void openSendMessage() {
        mProfile.save();
        User otherUser = new User(mProfile);
        searchAnalytics.trackTutorSendMessage();
        MessagingUtils.startConversationWithUser(this, otherUser);
    }

    /**
     * Both extras go under literal RequestLessonActivity keys, and mSubject may be null when the
     * profile was opened without a subject.
     */
    public void openRequestLesson() {
        searchAnalytics.trackTutorRequestLesson();
        Intent i = new Intent(this, RequestLessonActivity.class);
        i.putExtra("RequestLessonActivity.ExtraTutor", mProfile);
        i.putExtra("RequestLessonActivity.ExtraSubject", mSubject);
        startActivity(i);
    }
}
