/*
 * Checks TOSActivity shown with accept and decline buttons: after being recreated, back still asks
 * before declining, and accept does nothing before the terms arrive. Each test starts the test
 * server and resets its data, since the screen loads its terms from it.
 */
package com.pelnenix.sdk.tos;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelnenix.sdk.R;
import com.pelnenix.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TOSActivityTest {

    @Test
    public void afterRecreationBackStillAsksBeforeDecliningTheTerms() {
        TestSupport.startServer();
        Intent intent = new Intent().putExtra(TOSActivity.SHOW_ACCEPT_DECLINE, true);
        // setup runs the full lifecycle up to resumed; recreate then destroys the activity and
        // builds a new one, as a rotation would.
        ActivityController<TOSActivity> controller = Robolectric.buildActivity(TOSActivity.class, intent).setup();
        controller.recreate();
        TOSActivity activity = controller.get();

        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back opens the decline confirmation dialog instead of closing the screen.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(R.string.decline_dlg_title), shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void acceptBeforeTheTermsHaveArrivedDoesNothing() {
        TestSupport.startServer();
        Intent intent = new Intent().putExtra(TOSActivity.SHOW_ACCEPT_DECLINE, true);
        // Only create and start run, and nothing waits for the terms to load, so the accept button
        // is pressed before they arrive.
        TOSActivity activity = Robolectric.buildActivity(TOSActivity.class, intent).create().start().get();

        activity.findViewById(R.id.tos_layout_accept_btn).performClick();

        // Accept does nothing while the terms are still missing, so the screen does not finish.
        assertFalse(activity.isFinishing());
    }
}
