/*
 * Walks NuxActivity's tour. The skip button jumps the pager from page 0 to the last page and hides
 * itself. The sign-in form on that page then signs in, and the tour finishes into MainActivity
 * with the user recorded as signed in and as having seen the tour.
 */
package com.pelnenix.tutors.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NuxActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theTourSkipsToItsLastPageAndSignsInFromThere() {
        NuxActivity nux = Robolectric.buildActivity(NuxActivity.class).setup().get();
        ViewPager pager = (ViewPager) nux.findViewById(R.id.nux_pager);
        // The last index is read from the adapter, so the test holds for any number of tour pages.
        int last = pager.getAdapter().getCount() - 1;
        assertEquals(0, pager.getCurrentItem());

        nux.findViewById(R.id.nux_skip).performClick();
        assertEquals(last, pager.getCurrentItem());
        // The check requires INVISIBLE exactly, so a skip button set to GONE would also fail.
        assertEquals(View.INVISIBLE, nux.findViewById(R.id.nux_skip).getVisibility());

        ((EditText) nux.findViewById(R.id.nux_email)).setText("student@example.com");
        ((EditText) nux.findViewById(R.id.nux_password)).setText("password1");
        nux.findViewById(R.id.nux_signin_button).performClick();

        // Signing in waits for the first sync, then opens the main tabs.
        TestSupport.waitFor(nux::isFinishing);
        Intent main = shadowOf(nux).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppTestSupport.userInfo().isSignedIn());
        assertTrue(AppTestSupport.userInfo().hasSeenNux());
    }
}
