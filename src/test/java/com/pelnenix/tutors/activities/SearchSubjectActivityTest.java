/*
 * Robolectric tests of SearchSubjectActivity, run against the server that TestSupport starts
 * before each test. The first test signs in and waits until the subjects and the tutor's user row
 * are stored locally. It then types a filter before the screen has started and checks that the
 * list narrows to one row, and that tapping it returns that subject as the activity result. The
 * second test builds the screen for two tutors and compares the title shown for someone else with
 * the one shown for the signed-in user.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking one of a tutor's subjects: what is typed filters the tutor's subjects even when they are
 * still being fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSubjectActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void typingBeforeTheTutorsSubjectsArriveFiltersThemAndATapPicksOne() {
        AppTestSupport.signIn("student@example.com", "password1");
        // The 12 subjects and the user with id 4 must both be in the local database before the
        // screen is built, because that user row is passed to the screen as the tutor.
        TestSupport.waitFor(() -> new Select().from(Subject.class).count() == 12
                && new Select().from(User.class).where("_id = ?", 4).count() > 0);
        User tutor = new Select().from(User.class).where("_id = ?", 4).executeSingle();

        // the screen asks for the tutor's subjects as it is created; "calc" is typed at once
        ActivityController<SearchSubjectActivity> screen = Robolectric.buildActivity(SearchSubjectActivity.class,
                new Intent().putExtra(SearchSubjectActivity.EXTRA_USER, tutor)).create();
        ((EditText) screen.get().findViewById(R.id.search_edit)).setText("calc");
        // Text set between create and start is already in the field when the screen's fetch of
        // subjects returns, so the filter must also apply to results that arrive later, not only
        // to new typing.
        SearchSubjectActivity pick = screen.start().resume().visible().get();

        ListView list = (ListView) pick.findViewById(R.id.subjects_list);
        TestSupport.waitFor(() -> ShownText.of(list).equals(Arrays.asList("Calculus")));
        // The click goes to the first child at position 0, which the wait above has left as the
        // only row shown.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity shadow = shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The chosen subject comes back as a Parcelable extra of the result intent.
        assertEquals("Calculus", ((Subject) shadow.getResultIntent()
                .getParcelableExtra(SearchSubjectActivity.EXTRA_SUBJECT)).name);
    }

    @Test
    public void aTutorSeesTheirOwnSubjectsAsTheirsAndAnotherTutorsUnderThatTutorsName() {
        AppTestSupport.signIn("tutor@example.com", "password1");
        // This tutor exists only in memory, with id 6 and a first name, and is never saved; the
        // expected title uses that first name.
        User chris = new User();
        chris._id = 6;
        chris.firstName = "Chris";
        assertEquals("Chris tutors the following subjects:", title(chris));
        assertEquals("You tutor the following subjects:", title(AppTestSupport.userInfo().me()));
    }

    private static String title(User tutor) {
        // setup runs create, start, resume and visible, so the title is read from a fully shown
        // screen.
        SearchSubjectActivity screen = Robolectric.buildActivity(SearchSubjectActivity.class,
                new Intent().putExtra(SearchSubjectActivity.EXTRA_USER, tutor)).setup().get();
        return ((TextView) screen.findViewById(R.id.subject_list_title)).getText().toString();
    }
}
