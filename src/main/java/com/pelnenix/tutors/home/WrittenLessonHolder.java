/*
 * Binds a written lesson into a lesson row. It chooses the other party by the viewer's role and
 * shows an any-qualified-tutor placeholder when there is no other user.
 */
package com.pelnenix.tutors.home;

import android.view.View;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.persistence.UserInfo;

class WrittenLessonHolder extends LessonHolder {
	public WrittenLessonHolder(View v, UserInfo userInfo) {
		super(v, userInfo);
	}

	@Override
	public void bind(Object item, int position) {
		WrittenLesson writtenLesson = (WrittenLesson) item;
        // A tutor sees the sender as the other party and everyone else sees the recipient; with
        // null userInfo the recipient branch runs.
        if (userInfo != null && userInfo.me().isTutor()) {
			bindLessonArgs(writtenLesson.subject, writtenLesson.timeScheduled, writtenLesson.billableTimeMinutes, writtenLesson.sender);
		} else {
			bindLessonArgs(writtenLesson.subject, writtenLesson.timeScheduled, writtenLesson.billableTimeMinutes, writtenLesson.recipient);
		}
	}

	@Override
	protected void setPartyUser(User otherUser) {
		// A null user gets the generic tutor avatar and title instead of a named placeholder.
		if (otherUser == null) {
			setAnyQualifiedTutor();
		} else {
			avatar.setPlaceHolder(otherUser.displayableName(), otherUser._id);
			if (otherUser.isTutor()) {
				setPartyUserTutor(otherUser);
			} else {
				setPartyUserStudent(otherUser);
			}
		}
	}

	private void setAnyQualifiedTutor() {
		avatar.setPlaceHolder(R.drawable.any_tutor_avatar);
		tutorLabel.setText("Tutor: ");
		tutor.setText(R.string.any_qualified_tutor_title);
	}
}
