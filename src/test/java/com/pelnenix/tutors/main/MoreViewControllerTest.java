/*
 * Signs in, goes from the launch screen to the main tabs and opens the More tab through the tab
 * strip. It then checks the signed-in user's name and email, the terms button and the About
 * dialog's version text. After sign-out it checks that the launch screen is started, the main
 * screen finishes and the stored user is signed out. Finally, a launch screen built from that
 * intent must stay open.
 */
package com.pelnenix.tutors.main;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.views.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab: who is signed in, the terms, the app's version, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreViewControllerTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void moreShowsMeOpensTheTermsTellsTheVersionAndSignsOutToTheLaunchScreen() {
        AppTestSupport.signIn("student@example.com", "password1");
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main screen is built from the intent the launch screen started, as a signed-in start
        // would lead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((PagerSlidingTabStrip) main.findViewById(R.id.main_activity_tabs)).getTabsContainer()
                .getChildAt(MainActivity.MORE_TAB_INDEX).performClick();
        // The name is loaded after the tab opens, so it is waited for; the email is checked once
        // it has arrived.
        TestSupport.waitFor(() -> "Sam Student".equals(text(main, R.id.settings_user_text)));
        assertEquals("student@example.com", text(main, R.id.settings_email_text));

        main.findViewById(R.id.terms_button).performClick();
        assertEquals(TOSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.about_button).performClick();
        // getLatestDialog gives the dialog shown last, which must be the About dialog right after
        // the click.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 1.0.0",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());

        main.findViewById(R.id.settings_signout_button).performClick();
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // Signing out must finish the tabs as well as start the launch screen.
        assertTrue(main.isFinishing());
        assertFalse(AppTestSupport.userInfo().isSignedIn());
        // the launch screen now offers sign in and sign up rather than the main tabs
        assertFalse(Robolectric.buildActivity(LaunchActivity.class, launch).setup().get().isFinishing());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
