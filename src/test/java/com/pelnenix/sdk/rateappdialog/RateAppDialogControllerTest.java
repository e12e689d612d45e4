/*
 * Checks when the rate-app dialog appears and what its three buttons do, using the controller from
 * the app's graph. The controller writes its state to a shared preferences file, which the tests
 * read, and backdate the last-shown date to stand in for the passing of a day. fireAndShow fires
 * the one trigger event and then asks the controller to show the dialog; click presses a button on
 * the latest dialog and idles the main looper.
 */
package com.pelnenix.sdk.rateappdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.tutors.main.TriggerEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogControllerTest {
    /**
     * One day in milliseconds, 86,400,000, used to move the last-shown date back to the day
     * before.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private RateAppDialogController<TriggerEvents> controller;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        controller = SDKInjector.INSTANCE.getRateAppDialogController();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same file name and mode as the controller uses, so edits made here are what the
        // controller reads.
        prefs = activity.getSharedPreferences(RateAppDialogController.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void theDialogComesAfterItsTriggerAndLaterAndNeverAreRemembered() {
        // Without a fired trigger event the controller shows nothing.
        assertFalse(controller.showIfTriggered(activity));

        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_NEUTRAL); // Later

        // Later: not again on the same day, but again on another.
        assertFalse(fireAndShow());
        // Moving the stored date back one day makes the controller treat the dialog as last shown
        // yesterday, so it may appear again.
        prefs.edit().putLong(RateAppDialogController.LAST_SHOW_DATE_PREF_KEY, System.currentTimeMillis() - DAY).commit();
        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_POSITIVE); // Never

        prefs.edit().putLong(RateAppDialogController.LAST_SHOW_DATE_PREF_KEY, System.currentTimeMillis() - DAY).commit();
        // After Never, even a backdated date does not bring the dialog back; the flag wins over
        // the date check.
        assertFalse(fireAndShow());
    }

    @Test
    public void rateOpensTheStorePageAndTheDialogDoesntComeBack() {
        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_NEGATIVE); // Rate

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store app link uses the app's own package name as the id.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // Rating also sets the never-show flag, which is why the dialog does not come back.
        assertTrue(prefs.getBoolean(RateAppDialogController.NEVER_SHOW_PREF_KEY, false));
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStoresWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store page gets a handler; no activity handles the market link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing handles fails, so the
        // controller has to fall back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);

        assertTrue(fireAndShow());
        click(AlertDialog.BUTTON_NEGATIVE); // Rate

        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private boolean fireAndShow() {
        // Fires the event before each show, so every call has a trigger pending and the outcome
        // depends only on the stored preferences.
        controller.notifyTriggerEventFired(TriggerEvents.ONE_TIME_TWO_DAYS_AFTER_INSTALLATION);
        return controller.showIfTriggered(activity);
    }

    private void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Fails if no dialog is showing, so a click never lands on a dialog that was already
        // dismissed.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main thread before the test checks preferences or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
