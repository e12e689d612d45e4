/*
 * Checks where LaunchActivity sends the user. Each test first starts the TestSupport server, then
 * builds the activity with setup(), which takes it through create, start and resume, and reads the
 * intents it started from its Robolectric shadow. With nothing stored it finishes into
 * NuxActivity. With a stored token it finishes into MainActivity on the search tab. After a logout
 * it stays open and offers sign-in and sign-up. The last test follows the sign-up intent into
 * LoginActivity and submits that form with the Enter key.
 */
package com.pelnenix.tutors.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LaunchActivity's routing: the tour on a fresh install, the main tabs with a stored token, the
 * sign in / sign up choice once the tour has been seen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void aFreshInstallOpensTheTour() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // A finishing activity shows the launch screen routed straight on instead of showing its
        // own buttons.
        assertTrue(launch.isFinishing());
        assertEquals(NuxActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredTokenOpensTheMainTabsOnSearchForAStudentWithoutConnections() {
        AppTestSupport.signIn("student@example.com", "password1");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Routing a stored token also leaves the tour marked as seen.
        assertTrue(AppTestSupport.userInfo().hasSeenNux());

        // The intent the launch screen built is replayed into MainActivity, so the tab the pager
        // starts on is the one that intent selects.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(main.isFinishing());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(MainActivity.SEARCH_TAB_INDEX, pager.getCurrentItem());
    }

    @Test
    public void afterSignOutTheLaunchScreenOffersSignInAndSignUpAndEnterSignsUp() {
        AppTestSupport.signIn("student@example.com", "password1");
        // This first launch with a token marks the tour as seen. After the logout, the next launch
        // must offer the sign-in and sign-up choice rather than the tour.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AppTestSupport.apiClient().logout();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertFalse(launch.isFinishing());
        launch.findViewById(R.id.launch_signin).performClick();
        Intent signIn = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent has no EXTRA_LOGIN at all. The sign-up one below is read with a
        // default of true, so only an explicit false passes.
        assertFalse(signIn.hasExtra(LoginActivity.EXTRA_LOGIN));
        launch.findViewById(R.id.launch_signup).performClick();
        Intent signUp = shadowOf(launch).getNextStartedActivity();
        assertFalse(signUp.getBooleanExtra(LoginActivity.EXTRA_LOGIN, true));

        // Enter on the sign-up form signs up (a new account), not in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signUp).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("Nina New");
        ((EditText) login.findViewById(R.id.login_email)).setText("nina@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("password1");
        // onKeyUp is called directly with an Enter key-up event, so no button is touched.
        login.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Sign-up completes asynchronously, so the test polls until the form finishes before
        // reading what it started.
        TestSupport.waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        // The form asks MainActivity for the search tab through EXTRA_INITIAL_TAB_ID; -1 is only
        // the read default, so a missing extra fails.
        assertEquals(MainActivity.SEARCH_TAB_INDEX, main.getIntExtra(MainActivity.EXTRA_INITIAL_TAB_ID, -1));
        assertTrue(AppTestSupport.userInfo().isSignedIn());
    }
}
