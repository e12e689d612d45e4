/*
 * Binds one lesson row. bind casts the item to a Lesson and finds the other party through the
 * signed-in user from UserInfo. It passes subject, start time, duration and party to
 * bindLessonArgs, which fills each view through its own protected setter. The setters are separate
 * so that subclasses such as ProposalHolder can bind other models or replace one piece, such as
 * the header.
 */
package com.pelnenix.tutors.home;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LessonHolder extends HomeTabHolder {
    /**
     * SimpleDateFormat pattern for the lesson start: short weekday, full month name, day of month,
     * and 12 hour time with an AM/PM marker.
     */
    protected static final String LESSON_TIME_FORMAT = "EEE, MMMM d, h:mm a";
    protected TutorAvatarView avatar;
    protected TextView header;
    protected TextView date;
    protected TextView tutor;
    protected TextView tutorLabel;
    protected TextView duration;
    protected final UserInfo userInfo;


    public LessonHolder(View v, UserInfo userInfo) {
        super(v);
        this.userInfo = userInfo;
        avatar = (TutorAvatarView) itemView.findViewById(R.id.lesson_avatar);
        header = (TextView) itemView.findViewById(R.id.lesson_header);
        date = (TextView) itemView.findViewById(R.id.lesson_date);
        tutor = (TextView) itemView.findViewById(R.id.lesson_tutor);
        tutorLabel = (TextView) itemView.findViewById(R.id.lesson_tutor_label);
        duration = (TextView) itemView.findViewById(R.id.lesson_duration);
    }

    @Override
    public void bind(Object data, int position) {
        Lesson lesson = (Lesson) data;
        // userInfo must be non-null here, since me() is called on it.
        bindLessonArgs(lesson.subject, lesson.timeScheduled, lesson.scheduledDurationMinutes, lesson.getOtherUser(userInfo.me()));
    }

    protected void bindLessonArgs(Subject subject, Date timeScheduled, int scheduledDurationMinutes, User party) {
        setHeader(subject);
        setDate(timeScheduled);
        setDuration(scheduledDurationMinutes);
        setPartyUser(party);
    }

    protected void setHeader(Subject subject) {
        // The header is English text built with Locale.US.
        String headerText = String.format(Locale.US, "%s lesson", subject.name);
        header.setText(headerText);
    }

    protected void setDate(Date timeScheduled) {
        // Formats in Locale.US, so month and weekday names stay English whatever the device
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(LESSON_TIME_FORMAT, Locale.US);
        String formattedDate = dateFormat.format(timeScheduled);
        date.setText(formattedDate);
    }

    protected void setDuration(int minutes) {
        duration.setText(getDuration(minutes));
    }

    /**
     * Picks one of four strings. Under 60 minutes, e.g. 45, gives the minutes string; exactly 60
     * gives the one hour string. A whole number of hours, e.g. 120, gives hours 2; anything else,
     * e.g. 135, gives hours 2 and 15 minutes. Negative input falls in the first branch.
     */
    protected String getDuration(int minutes) {
        String result;
        Resources resources = this.itemView.getContext().getResources();
        if (minutes < 60) {
            result = resources.getString(R.string.home_duration_minutes, minutes);
        } else if (minutes == 60) {
            result = resources.getString(R.string.home_duration_one_hour);
        } else {
            int hours = minutes / 60;
            int minutesOnly = minutes % 60;
            if (minutesOnly == 0) {
                result = resources.getString(R.string.home_duration_hours, hours);
            } else {
                // minutes - hours * 60 is the same value as minutesOnly.
                result = resources.getString(R.string.home_duration_hours_and_min, hours, minutes - (hours * 60));
            }
        }
        return result;
    }

    /**
     * A null party puts the avatar and name views back as laid out, so a recycled row does not
     * keep the previous party.
     */
    protected void setPartyUser(User otherUser) {
        if (otherUser != null) {
            avatar.setPlaceHolder(otherUser.displayableName(), otherUser._id);
            if (otherUser.isTutor()) {
                setPartyUserTutor(otherUser);
            } else {
                setPartyUserStudent(otherUser);
            }
        } else {
            avatar.setPlaceHolder(null, 0);
            tutor.setText("");
            tutorLabel.setText(R.string.tutor_label);
        }
    }

    /**
     * Loads the tutor's picture only when a URL exists; otherwise the placeholder set in
     * setPartyUser stays.
     */
    protected void setPartyUserTutor(User otherUser) {
        if (otherUser.tutorProfile != null && otherUser.tutorProfile.pictureUrl != null) {
            avatar.setImageUrl(otherUser.tutorProfile.pictureUrl);
        }
        tutor.setText(otherUser.displayableName());
        tutorLabel.setText("Tutor: ");
    }

    protected void setPartyUserStudent(User otherUser) {
        tutor.setText(otherUser.displayableName());
        tutorLabel.setText("Student: ");
    }
}
