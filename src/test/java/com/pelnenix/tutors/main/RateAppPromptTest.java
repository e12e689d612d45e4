/*
 * Controls the install age the app sees by writing firstInstallTime into the shadow package
 * manager's record for the app's own package, then builds MainActivity and looks for a rating
 * dialog. One day after install no alert dialog appears; three days after, the latest one is
 * showing with the rating title.
 */
package com.pelnenix.tutors.main;

import android.app.AlertDialog;
import android.app.Application;

import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main tabs ask for a rating once the app has been installed for more than two days.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppPromptTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        TestSupport.startServer();
        AppTestSupport.signIn("paid@example.com", "password1");
    }

    @Test
    public void theMainTabsAskForARatingOnlyMoreThanTwoDaysAfterInstall() {
        installedDaysAgo(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Null means no AlertDialog has been shown at all during this setup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installedDaysAgo(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.rate_app_dialog_title), shadowOf(prompt).getTitle().toString());
    }

    private static void installedDaysAgo(int days) {
        Application app = RuntimeEnvironment.getApplication();
        // The time is relative to the current clock: 3 days ago is now minus 259,200,000 ms.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * DAY;
    }
}
