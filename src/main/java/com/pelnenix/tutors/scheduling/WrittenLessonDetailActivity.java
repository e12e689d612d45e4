/*
 * Shows one written-lesson request. readObjectFromIntent loads the lesson by the intent's
 * remote_id from the local ActiveAndroid store and fills the shared fields writtenLesson,
 * otherUser and profile. buildObjectUI then reads those fields to fill the inherited views, so it
 * must run after. The wording and buttons depend on whether the current user sent the request. The
 * center button either dismisses, or, after a confirmation, cancels the request through the API
 * and finishes the screen on success.
 */
package com.pelnenix.tutors.scheduling;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Attachment;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.networking.TutorsError;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WrittenLessonDetailActivity extends LessonDetailActivity implements View.OnClickListener {
    private WrittenLesson writtenLesson;

    private LinearLayout attachmentsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.written_lesson_detail_layout);
        init();
    }

    @Override
    protected void readObjectFromIntent() {
        Intent intent = getIntent();
        // id stays 0 when the extra is missing. 0, or an id not stored here, means no lesson is
        // loaded, so writtenLesson stays null and buildObjectUI does nothing.
        int id = 0;
        if (intent.hasExtra("remote_id")) {
            id = intent.getIntExtra("remote_id", id);
        }
        if (id != 0) {
            me = userInfo.me();
            // executeSingle gives null when no row has this _id, and the check below covers that
            // case.
            writtenLesson = new Select().from(WrittenLesson.class).where("_id = ?", id).executeSingle();
        }
        if (writtenLesson != null) {
            otherUser = writtenLesson.otherUser(userInfo.me());
            // A missing or non-tutor other party becomes a placeholder User with tutorProfileId
            // -1, and profile is set only when the other party is a real tutor.
            if (otherUser == null || !otherUser.isTutor()) {
                otherUser = new User();
                otherUser.tutorProfileId = -1;
                otherUser.firstName = "Any available tutor";
            } else {
                profile = otherUser.tutorProfile;
            }
        }
    }

    @Override
    protected void buildObjectUI() {
        if (writtenLesson != null) {
            TextView descField = (TextView) findViewById(R.id.description_field);
            descField.setText(writtenLesson.text);
            TextView descLabel = (TextView) findViewById(R.id.description_label);

            TextView dateTimeTextLabel = (TextView) findViewById(R.id.date_text_label);
            dateTimeTextLabel.setText("Due when?");

            // The defaults describe the sender's view: italic text, sender buttons shown and
            // recipient buttons hidden.
            String sentBy = null;
            String actionString = "Awaiting response";
            recipientButtons.setVisibility(View.GONE);
            senderButtons.setVisibility(View.VISIBLE);
            actionText.setTypeface(null, Typeface.ITALIC);

            // The viewer didn't send the request, so the sender's name is shown, the sender
            // buttons are hidden and the text points to the website.
            if (writtenLesson.senderId != userInfo.getId()) {
                sentBy = writtenLesson.sender.displayableName();
                senderButtons.setVisibility(View.GONE);
                actionText.setTypeface(null, Typeface.NORMAL);
                actionString = "Use the website to submit a response";
            } else if (writtenLesson.recipientId != 0) {
                actionString = String.format("Awaiting %s's response", otherUser.displayableName());
            }

            // Null means the current user sent the request, which gives "You sent this request"
            // and "You asked...".
            sentBy = sentBy == null ? "You" : sentBy;
            sentText.setText(sentBy + " sent this request");
            sentText.setVisibility(View.VISIBLE);
            actionText.setText(actionString);

            descLabel.setText(sentBy + " asked...");

            centerButton.setOnClickListener(this);

            String subjectString = writtenLesson.subject.name + " written lesson";
            subjectText.setText(subjectString);

            // Locale.US keeps weekday and month names in English on any device, and the second
            // format gives the clock time with AM/PM for repeatText.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d", Locale.US);
            dateText.setText(formatLessonDate(writtenLesson.timeScheduled, sdf));
            sdf = new SimpleDateFormat("h:mm aa", Locale.US);
            String repeatString = formatLessonDate(writtenLesson.timeScheduled, sdf);
            repeatText.setText(repeatString);
            durationText.setText(getDurationText(writtenLesson.billableTimeMinutes));

            // This runs after the normal texts are set, so they can't overwrite what
            // handleExpiredUI changes.
            if (writtenLesson.isExpired()) {
                handleExpiredUI("This request has expired.");
            }

            // The container is assigned before the loop because addAttachmentView adds each row to
            // it.
            attachmentsContainer = (LinearLayout) findViewById(R.id.attachments_container);

            for (Attachment attachment : writtenLesson.getAttachments()) {
                addAttachmentView(attachment);
            }
        }
    }

    /**
     * Each row is read-only, with its size and remove button hidden, and a tap sends the URL to
     * whatever app handles ACTION_VIEW. The container becomes visible only once a row is added.
     */
    private void addAttachmentView(final Attachment attachment) {
        View attachmentView = getLayoutInflater().inflate(R.layout.lesson_attachment_item, attachmentsContainer, false);
        ((TextView)attachmentView.findViewById(R.id.file_name)).setText(attachment.fileName);
        attachmentView.findViewById(R.id.file_size).setVisibility(View.GONE);
        attachmentView.findViewById(R.id.btn_remove_file).setVisibility(View.GONE);

        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url));
                startActivity(browserIntent);
            }
        });

        attachmentsContainer.addView(attachmentView);
        attachmentsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * If the center button reads exactly "DISMISS NOTIFICATION", the click calls wrapUp; any other
     * label opens the cancel confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_button:
                if (((TextView)v).getText().equals("DISMISS NOTIFICATION")) {
                    wrapUp();
                } else {
                    showCancelLessonDialog();
                }
                break;
        }
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private void showCancelLessonDialog() {
        String message = "Are you sure you want to cancel this request?";
        new AlertDialog.Builder(this)
                .setTitle("Cancel this request?")
                .setMessage(message)
                .setPositiveButton("Yes, cancel", getDialogListener())
                .setNegativeButton("No, go back", null)
                .show();
    }

    /**
     * observeOn puts both callbacks on the main thread so they can touch views. On success the
     * progress dialog is dismissed and the screen finishes; an APIError shows the TutorsError
     * message instead.
     */
    private void doCancelLesson() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.cancel_progress), true);

        tutorsApiClient.cancelWrittenLesson(writtenLesson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WrittenLesson>() {
                    @Override
                    public void call(WrittenLesson cancelled) {
                        progressDialog.dismiss();
                        finish();
                    }
                }, (Action1) new Action1<APIError>() {
                    @Override
                    public void call(APIError throwable) {
                        showError(new TutorsError(throwable).getErrorString());
                    }
                });
    }

    /**
     * The listener ignores which button fired, so it belongs on the positive button only.
     */
    private DialogInterface.OnClickListener getDialogListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doCancelLesson();
            }
        };
    }

}
