/*
 * Binds a proposal row. It reuses LessonHolder's lesson views and adds confirm and decline
 * buttons, a repeat line, and the previous lesson's time when the proposal reschedules one. bind
 * stores the proposal before calling bindLessonArgs because the overridden setHeader reads it to
 * choose a recurring header, a reschedule question or the plain lesson header. The proposal's
 * sender is shown as the other party.
 */
package com.pelnenix.tutors.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.Subject;

import java.text.SimpleDateFormat;
import java.util.Locale;

class ProposalHolder extends LessonHolder {

    private final ProposalCallback proposalCallback;
    private Proposal proposal;
    private Button confirmProposal;
    private Button declineProposal;
    private TextView rescheduleDate;
    private TextView rescheduleDuration;
    private TextView repeatText;

    public ProposalHolder(View v, ProposalCallback callback) {
        // No UserInfo is passed because bind is overridden and takes the party from the proposal's
        // sender instead.
        super(v, null);
        confirmProposal = (Button) v.findViewById(R.id.home_proposal_confirm);
        declineProposal = (Button) v.findViewById(R.id.home_proposal_decline);
        rescheduleDate = (TextView) itemView.findViewById(R.id.reschedule_lesson_date);
        rescheduleDuration = (TextView) itemView.findViewById(R.id.reschedule_lesson_duration);
        repeatText = (TextView) v.findViewById(R.id.repeat_text);
        proposalCallback = callback;
    }

    @Override
    public void bind(Object data, final int position) {
        final Proposal proposal = (Proposal) data;
        this.proposal = proposal;
        // Listeners are reset on every bind so a recycled row reports this proposal and position,
        // not the previous ones; taps are ignored when no callback was given.
        confirmProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("click confirm proposal [%d]", position);
                if (proposalCallback != null) {
                    proposalCallback.confirm(proposal, position);
                }
            }
        });
        declineProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("click decline proposal [%d]", position);
                if (proposalCallback != null) {
                    proposalCallback.decline(proposal, position);
                }
            }
        });
        // Each optional view is null checked, since findViewById returns null when the row layout
        // lacks it.
        if (repeatText != null) {
            // Any positive recurringType shows the repeat line: the daily constant gives "daily"
            // and every other value "weekly", so 5 recurringDays daily reads "5 lessons, daily".
            if (proposal.recurringType > 0) {
                String typeString = "weekly";
                if (proposal.recurringType == Proposal.PROPOSAL_RECURRING_TYPE_DAILY) {
                    typeString = "daily";
                }
                String repeatString = String.format("%d lessons, %s", proposal.recurringDays, typeString);
                repeatText.setVisibility(View.VISIBLE);
                repeatText.setText(repeatString);
            } else {
                repeatText.setVisibility(View.GONE);
            }
        }

        // Without a previous lesson and its start time, the reschedule views are left as they
        // were.
        if (rescheduleDate != null) {
            if (proposal.previousLesson != null && proposal.previousLesson.timeScheduled != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(LESSON_TIME_FORMAT, Locale.US);
                String formattedDate = dateFormat.format(proposal.previousLesson.timeScheduled);
                rescheduleDate.setText(formattedDate);
                rescheduleDuration.setText(getDuration(proposal.previousLesson.scheduledDurationMinutes));
            }
        }

        // proposal.duration fills the duration view through LessonHolder.getDuration.
        bindLessonArgs(proposal.subject, proposal.timeScheduled, proposal.duration, proposal.sender);
    }

    @Override
    protected void setHeader(Subject subject) {
        // A recurring proposal takes precedence over a reschedule: a 3 day recurring proposal for
        // a subject named Math reads "Math lessons (3)".
        if (proposal != null && proposal.recurringType > 0) {
            String headerText = String.format(Locale.US, "%s lessons (%d)", subject.name, proposal.recurringDays);
            header.setText(headerText);
        } else if (proposal.previousLesson != null) {
            String headerText = String.format(Locale.US, "Reschedule %s lesson?", subject.name);
            header.setText(headerText);
        }
        else {
            super.setHeader(subject);
        }

    }

}
