/*
 * Loads one lesson from the local database using the "remote_id" extra, then fills the shared
 * detail views and wires the message, reschedule and centre buttons. The centre button cancels the
 * lesson after a confirm dialog, or dismisses the notification once handleExpiredUI has relabelled
 * it. A cancel goes to the server behind a progress dialog. On success, wrapUp closes the screen;
 * on failure, showError shows the message.
 */
package com.pelnenix.tutors.scheduling;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.messaging.MessagingUtils;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.networking.TutorsError;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Detail screen of one live lesson: subject, time, length and the other person. Either party can
 * cancel it, ask to reschedule it or message the other person.
 */
public class LiveLessonDetailActivity extends LessonDetailActivity implements View.OnClickListener {

    /**
     * A lesson with this status loses its action row and shows the cancelled text instead.
     */
    private static final int LESSON_STATUS_CANCELLED = 5;

    private Lesson lesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_lesson_detail_layout);
        setActionBarTitle(getString(R.string.live_lesson_detail_title));
        init();
    }

    @Override
    protected void readObjectFromIntent() {
        // The extra is matched against the local _id column, and a missing extra gives 0. When no
        // row matches, lesson stays null and buildObjectUI shows the missing state.
        int id = getIntent().getIntExtra("remote_id", 0);
        lesson = new Select().from(Lesson.class).where("_id = ?", id).executeSingle();
        if (lesson != null) {
            me = userInfo.me();
            otherUser = lesson.getOtherUser(me);
            // The profile is set only for tutors; init uses it for the avatar picture.
            if (otherUser != null && otherUser.isTutor()) {
                profile = otherUser.tutorProfile;
            }
        }
    }

    @Override
    protected void buildObjectUI() {
        View otherActions = findViewById(R.id.live_lesson_actions);
        findViewById(R.id.message_button).setOnClickListener(this);
        findViewById(R.id.reschedule_button).setOnClickListener(this);
        centerButton.setOnClickListener(this);
        // The recipient buttons and the sent line never apply to a live lesson, so they are hidden
        // in every case.
        recipientButtons.setVisibility(View.GONE);
        sentText.setVisibility(View.GONE);
        // With no lesson, the action row is hidden and the expired state is shown; otherUser is
        // also still null here.
        if (lesson == null) {
            otherActions.setVisibility(View.GONE);
            handleExpiredUI(getString(R.string.lesson_detail_missing));
            return;
        }

        subjectText.setText(getString(R.string.lesson_detail_subject, lesson.subject != null ? lesson.subject.name : ""));
        // The US locale keeps day and month names in English whatever the device language; a null
        // time gives an empty string.
        dateText.setText(formatLessonDate(lesson.timeScheduled, new SimpleDateFormat("EEEE, MMMM d", Locale.US)));
        repeatText.setText(formatLessonDate(lesson.timeScheduled, new SimpleDateFormat("h:mm aa", Locale.US)));
        durationText.setText(getDurationText(lesson.scheduledDurationMinutes));
        if (otherUser != null) {
            actionText.setText(getString(R.string.live_lesson_with, otherUser.displayableName()));
        }
        // The cancel action is set as the default; the status check below can replace it with the
        // dismiss label or hide it.
        senderButtons.setVisibility(View.VISIBLE);
        centerButton.setText(R.string.live_lesson_cancel);

        // This check runs last so the cancelled state overrides the text and buttons set above.
        if (lesson.status == LESSON_STATUS_CANCELLED) {
            otherActions.setVisibility(View.GONE);
            handleExpiredUI(getString(R.string.live_lesson_cancelled));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_button:
                // The label decides the action: handleExpiredUI puts the DISMISS_NOTIFICATION text
                // on the button only when the screen was opened from a notification.
                if (((TextView) v).getText().equals(DISMISS_NOTIFICATION)) {
                    wrapUp();
                } else {
                    showCancelLessonDialog();
                }
                break;
            case R.id.message_button:
                MessagingUtils.startConversationWithUser(this, otherUser);
                break;
            case R.id.reschedule_button:
                Intent intent = new Intent(this, RequestLessonActivity.class);
                // The reschedule request is given the lesson's remote id, not the local _id used
                // to load it.
                intent.putExtra(RequestLessonActivity.EXTRA_LESSON, lesson.getRemoteId());
                startActivity(intent);
                break;
        }
    }

    private void showCancelLessonDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.live_lesson_cancel_title)
                .setMessage(R.string.live_lesson_cancel_message)
                .setPositiveButton(R.string.live_lesson_cancel_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancelLesson();
                    }
                })
                .setNegativeButton(R.string.live_lesson_cancel_no, null)
                .show();
    }

    private void doCancelLesson() {
        // The indeterminate progress dialog stays up until a result arrives. It is kept in the
        // field so that showError can dismiss it on failure.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.cancel_progress), true);
        // Results are observed on the main thread because both handlers touch dialogs and views.
        addSubscription(tutorsApiClient.cancelLesson(lesson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Lesson>() {
                    @Override
                    public void call(Lesson cancelled) {
                        progressDialog.dismiss();
                        // On success, wrapUp dismisses any source notification and closes the
                        // screen.
                        wrapUp();
                    }
                }, (Action1) new Action1<APIError>() {
                    @Override
                    public void call(APIError error) {
                        // The error is turned into text through TutorsError; showError also
                        // dismisses the progress dialog.
                        showError(new TutorsError(error).getErrorString());
                    }
                }));
    }
}
