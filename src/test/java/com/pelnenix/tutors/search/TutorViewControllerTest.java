/*
 * Drives the search tab in MainActivity and the screens it leads to, with a tall screen qualifier
 * so that every list row is laid out at once. The first test checks that the top-subjects list and
 * the typed search each start TutorsListActivity with the chosen Subject. It then follows a tutor
 * into TutorProfileActivity and its message button. openTutorProfile builds TutorsListActivity for
 * a stored subject, clicks the named tutor and builds the profile from the intent that click
 * started; subjectOf reads the Subject parcelled under PARAM_SUBJECT. The second test has a
 * conversation already synced and expects the button bar with request and message actions instead.
 */
package com.pelnenix.tutors.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.messaging.ConversationActivity;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.TutorProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search tab: top subjects, a typed subject, the tutors for a subject and a tutor's profile
 * with its message and lesson-request actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class TutorViewControllerTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void aStudentFindsASubjectsTutorsAndWritesToOneOfThem() {
        AppTestSupport.signIn("student@example.com", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search tab is the one MainActivity shows first.
        assertEquals(MainActivity.SEARCH_TAB_INDEX, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // the popular subjects, by name; a tap opens that subject's tutors
        ListView top = (ListView) main.findViewById(R.id.top_subjects_list);
        // The expected list is the six subjects in alphabetical order, so the test waits for
        // exactly that, not just for some rows.
        TestSupport.waitFor(() -> ShownText.of(top).equals(Arrays.asList(
                "Algebra", "Biology", "Calculus", "Chemistry", "English", "Physics")));
        // Row 2 is the third entry, Calculus; the row view's own click handler opens that
        // subject's tutors.
        top.getChildAt(2).performClick();
        assertEquals("Calculus", subjectOf(shadowOf(main).getNextStartedActivity()).name);

        // typing finds any stored subject
        EditText search = (EditText) main.findViewById(R.id.search_edit);
        search.requestFocus();
        search.setText("geo");
        ListView found = (ListView) main.findViewById(R.id.subjects_list);
        // "geo" matches Geometry and nothing else among the stored subjects.
        TestSupport.waitFor(() -> ShownText.of(found).equals(Arrays.asList("Geometry")));
        // This list is clicked through performItemClick, row 0 at position 0, unlike the top list
        // whose rows take the click themselves.
        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent tutorsOfGeometry = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorsListActivity.class.getName(), tutorsOfGeometry.getComponent().getClassName());
        assertEquals("Geometry", subjectOf(tutorsOfGeometry).name);

        TutorProfileActivity profile = openTutorProfile("Calculus", "Tara T.");
        // containsAll checks that these texts are shown somewhere on the profile, in any order and
        // among other text.
        assertTrue(ShownText.of(profile.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "Tara T.", "State University", "Mathematics",
                "Five years of tutoring algebra, calculus and statistics to high school and college students.",
                "Send Tara a message")));
        // Without a conversation, the button bar is hidden and only the single message button is
        // offered.
        assertEquals(View.GONE, profile.findViewById(R.id.tutor_button_bar).getVisibility());
        profile.findViewById(R.id.message_tutor_button).performClick();
        Intent conversation = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation is opened for the tutor's user, remote id 4.
        assertEquals(4, ((com.pelnenix.tutors.models.User) conversation.getParcelableExtra(ConversationActivity.EXTRA_USER)).getRemoteId());
    }

    @Test
    public void withAConversationTheProfileOffersMessagingAndRequestingALesson() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Waits until the connection with user 4 is stored, because the profile's buttons depend
        // on it.
        TestSupport.waitFor(() -> Connection.getByUserId(4) != null);

        TutorProfileActivity profile = openTutorProfile("Statistics", "Tara T.");
        // With that connection the visibility flips: the bar shows and the lone message button is
        // hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tutor_button_bar).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.message_tutor_button).getVisibility());

        profile.findViewById(R.id.btn_request_lesson).performClick();
        Intent request = shadowOf(profile).getNextStartedActivity();
        assertEquals(RequestLessonActivity.class.getName(), request.getComponent().getClassName());
        // The request screen gets the tutor profile of user 4 and the subject the profile was
        // opened from.
        assertEquals(4, ((TutorProfile) request.getParcelableExtra(RequestLessonActivity.EXTRA_TUTOR)).userId);
        assertEquals("Statistics", ((Subject) request.getParcelableExtra(RequestLessonActivity.EXTRA_SUBJECT)).name);

        profile.findViewById(R.id.btn_message).performClick();
        Intent conversation = shadowOf(profile).getNextStartedActivity();
        // Messaging from here passes the existing connection rather than a bare user.
        assertTrue(conversation.hasExtra(ConversationActivity.EXTRA_DATA_CONNECTION));
    }

    /** Opens the tutors of a stored subject, as the search tab does, and taps the named tutor. */
    private static TutorProfileActivity openTutorProfile(String subjectName, String tutorName) {
        // The subject must be synced before it can be put in the intent.
        TestSupport.waitFor(() -> new Select().from(Subject.class).where("name = ?", subjectName).count() > 0);
        Subject subject = new Select().from(Subject.class).where("name = ?", subjectName).executeSingle();
        TutorsListActivity tutors = Robolectric.buildActivity(TutorsListActivity.class,
                new Intent().putExtra(TutorsListActivity.PARAM_SUBJECT, subject)).setup().get();
        ListView list = (ListView) tutors.findViewById(R.id.tutors_list);
        // Waits until the tutors for the subject have loaded into rows.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        int position = -1;
        // Only laid-out rows are scanned; the last row whose name matches wins, and with no match
        // position stays -1.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (tutorName.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tutor_name)).getText())) {
                position = i;
            }
        }
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(tutors).getNextStartedActivity();
        // The profile intent carries the same subject, which the profile then passes on to a
        // lesson request.
        assertEquals(subjectName, subjectOf(intent).name);
        return Robolectric.buildActivity(TutorProfileActivity.class, intent).setup().get();
    }

    private static Subject subjectOf(Intent intent) {
        return intent.getParcelableExtra(TutorsListActivity.PARAM_SUBJECT);
    }
}
