/*
 * Loads one proposal from the local database using the "remote_id" extra. It fills subject, date,
 * time with its repeat rule, length, sender and, for a reschedule, the earlier time. Which buttons
 * show depends on whether the signed-in user sent the proposal. Confirm, decline and cancel all go
 * through send(), which closes the screen on success. After a paywall, onActivityResult either
 * retries the confirm or shows a toast.
 */
package com.pelnenix.tutors.scheduling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.networking.TutorsError;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Detail screen of one lesson request. Its recipient confirms or declines it (a confirm the server
 * refuses with 403 opens the paywall, and a paid paywall confirms again); its sender can cancel it.
 */
public class ProposalDetailActivity extends LessonDetailActivity implements View.OnClickListener {

    private Proposal proposal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_detail_layout);
        setActionBarTitle(getString(R.string.proposal_detail_title));
        init();
    }

    @Override
    protected void readObjectFromIntent() {
        int id = getIntent().getIntExtra("remote_id", 0);
        proposal = new Select().from(Proposal.class).where("_id = ?", id).executeSingle();
        if (proposal != null) {
            me = userInfo.me();
            otherUser = proposal.otherUser(me);
            if (otherUser != null && otherUser.isTutor()) {
                profile = otherUser.tutorProfile;
            }
        }
    }

    @Override
    protected void buildObjectUI() {
        centerButton.setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.decline_button).setOnClickListener(this);
        if (proposal == null) {
            handleExpiredUI(getString(R.string.lesson_detail_missing));
            return;
        }

        // A non-zero previousTutorSessionId marks a reschedule. That switches the subject and sent
        // strings and adds the earlier time.
        boolean isRescheduling = proposal.previousTutorSessionId != 0;
        String subject = proposal.subject != null ? proposal.subject.name : "";
        subjectText.setText(getString(isRescheduling ? R.string.proposal_detail_reschedule_subject
                : R.string.lesson_detail_subject, subject));
        dateText.setText(formatLessonDate(proposal.timeScheduled, new SimpleDateFormat("EEEE, MMMM d", Locale.US)));
        String time = formatLessonDate(proposal.timeScheduled, new SimpleDateFormat("h:mm aa", Locale.US));
        // For a daily proposal at "3:00 PM", the time is wrapped in the repeats-daily string; any
        // other recurringType keeps the bare time.
        if (proposal.recurringType == Proposal.PROPOSAL_RECURRING_TYPE_DAILY) {
            time = getString(R.string.proposal_detail_repeats_daily, time);
        } else if (proposal.recurringType == Proposal.PROPOSAL_RECURRING_TYPE_WEEKLY) {
            time = getString(R.string.proposal_detail_repeats_weekly, time);
        }
        repeatText.setText(time);
        durationText.setText(getDurationText(proposal.duration));

        // The sender is found by comparing senderId with the stored user id, not with me._id.
        boolean isSender = proposal.senderId == userInfo.getId();
        String otherName = otherUser != null ? otherUser.displayableName() : "";
        // sentBy is the "you" string for the sender; otherwise it is the other person's name, or
        // "" when that person is unknown.
        String sentBy = isSender ? getString(R.string.proposal_detail_you) : otherName;
        String sent = getString(isRescheduling ? R.string.proposal_detail_sent_reschedule
                : R.string.proposal_detail_sent, sentBy);
        // The earlier time is added only when previousLesson is loaded; otherwise the reschedule
        // shows no old time.
        if (isRescheduling && proposal.previousLesson != null) {
            sent += "\n" + getString(R.string.proposal_detail_previous_time, formatLessonDate(
                    proposal.previousLesson.timeScheduled, new SimpleDateFormat("EEEE, MMMM d, h:mm aa", Locale.US)));
        }
        sentText.setText(sent);
        sentText.setVisibility(View.VISIBLE);

        // The sender sees only the centre cancel button, and the recipient sees only confirm and
        // decline.
        if (isSender) {
            recipientButtons.setVisibility(View.GONE);
            senderButtons.setVisibility(View.VISIBLE);
            centerButton.setText(R.string.proposal_detail_cancel);
            actionText.setText(getString(R.string.proposal_detail_awaiting, otherName));
        } else {
            recipientButtons.setVisibility(View.VISIBLE);
            senderButtons.setVisibility(View.GONE);
            actionText.setText(R.string.proposal_detail_respond);
        }

        // This check runs last so expiry overrides the buttons: the recipient buttons hide, and
        // the centre button either becomes dismiss or is hidden.
        if (proposal.isExpired()) {
            handleExpiredUI(getString(R.string.proposal_detail_expired));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_button:
                // The label decides the action, as on the live lesson screen: dismiss closes the
                // screen, and any other label cancels the proposal.
                if (((TextView) v).getText().equals(DISMISS_NOTIFICATION)) {
                    wrapUp();
                } else {
                    send(tutorsApiClient.cancelProposal(proposal), R.string.proposal_detail_cancelling, false);
                }
                break;
            case R.id.confirm_button:
                // Only confirm passes true, so only a confirm's 403 opens the paywall.
                send(tutorsApiClient.confirmProposal(proposal), R.string.proposal_detail_confirming, true);
                break;
            case R.id.decline_button:
                send(tutorsApiClient.declineProposal(proposal), R.string.proposal_detail_declining, false);
                break;
        }
    }

    /**
     * Shows progress while the change goes to the server, then closes the screen. A confirm
     * refused with 403 opens the paywall instead, as on the home screen.
     */
    private void send(Observable request, int progressMessage, final boolean isConfirm) {
        // The field is shared with both handlers and with showError, which dismiss the dialog when
        // the result arrives.
        progressDialog = ProgressDialog.show(this, "", getString(progressMessage), true);
        addSubscription(request
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Proposal>() {
                    @Override
                    public void call(Proposal p) {
                        progressDialog.dismiss();
                        wrapUp();
                    }
                }, (Action1) new Action1<APIError>() {
                    @Override
                    public void call(APIError error) {
                        // On a 403 for a confirm, the dialog is closed and the paywall opened. Any
                        // other error, including a 403 on cancel or decline, shows the server's
                        // error text.
                        if (isConfirm && error.getStatusCode() == 403) {
                            progressDialog.dismiss();
                            startPaywall();
                        } else {
                            showError(new TutorsError(error).getErrorString());
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_PAYWALL is inherited along with startPaywall. RESULT_OK retries the same
        // confirm; any other result shows a toast and leaves the screen open.
        if (requestCode == REQUEST_CODE_PAYWALL) {
            if (resultCode == RESULT_OK) {
                send(tutorsApiClient.confirmProposal(proposal), R.string.proposal_detail_confirming, true);
            } else {
                Toast.makeText(this, R.string.proposal_detail_not_confirmed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
