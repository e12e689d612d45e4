/*
 * Binds one sent proposal into a lesson row. The shared lesson fields go through
 * LessonHolder.bindLessonArgs with the recipient as the other party, plus a line saying how long
 * ago the proposal was created. getTimeDesc turns that age into a short phrase, which the
 * sent_request_time_sent string format wraps.
 */
package com.pelnenix.tutors.home;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.TimeUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Represent single proposal record
 */
class SentRequestHolder extends LessonHolder {
	private TextView timeSentDesc;

	public SentRequestHolder(View v, UserInfo userInfo) {
		super(v, userInfo);

		timeSentDesc = (TextView) itemView.findViewById(R.id.sent_request_sent_time);
	}

	@Override
	public void bind(Object item, int position) {
		Proposal proposal = (Proposal) item;

		bindLessonArgs(proposal.subject, proposal.timeScheduled, proposal.duration, proposal.recipient);

		// Fill sent time description
		String timeDescText = String.format(Locale.US, itemView.getContext().getResources().getString(R.string.sent_request_time_sent), getTimeDesc(proposal.dateCreated));
		timeSentDesc.setText(timeDescText);

	}

	/**
	 * Picks a phrase from the age of dateCreated against the device clock, checking minutes, then
	 * hours, then days. For example, 45 minutes gives "45m ago", 3 hours gives "3 hours ago" and
	 * 30 hours gives "yesterday". A negative age, when dateCreated is later than the clock, falls
	 * through to the days branch. A null dateCreated throws NullPointerException.
	 */
	private String getTimeDesc(Date dateCreated) {
		long itemCreateTime = dateCreated.getTime();
		long currentTimeMillis = System.currentTimeMillis();

		long interval = currentTimeMillis - itemCreateTime;

		long intervalInMinutes = Math.round(interval / TimeUtils.MINUTE);
		long intervalInHours = Math.round(interval / TimeUtils.HOUR);
		long intervalInDays = Math.round(interval / TimeUtils.DAY);

		String result;
		if (intervalInMinutes >= 0 && intervalInMinutes < 1) {
			result = "Just now";
		} else if (intervalInMinutes >= 1 && intervalInMinutes < 60) {
			result = String.format(Locale.US, "%dm ago", intervalInMinutes);
		} else if (intervalInHours == 1) {
			result = "1 hour ago";
		} else if (intervalInHours > 1 && intervalInHours < 24){
			result = String.format(Locale.US, "%d hours ago", intervalInHours);
		} else if (intervalInDays == 1) {
			result = "yesterday";
		} else {
			result = String.format(Locale.US, "%d days ago", intervalInDays);
		}

		return result;
	}
}
