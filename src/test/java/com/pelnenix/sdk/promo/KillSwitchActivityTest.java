/*
 * Checks that an enabled kill switch in the shared foundation config makes BrowserActivity finish
 * during setup and start KillSwitchActivity, which loads the configured page. It also checks that
 * the dismiss control follows canDismiss: visible and closing the screen when it is true, hidden
 * and doing nothing when it is false.
 */
package com.pelnenix.sdk.promo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.KillSwitchConfig;
import com.pelnenix.sdk.foundations.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KillSwitchActivityTest {
    /**
     * Content URL given to the config; the kill switch screen must load exactly this address.
     */
    private static final String PAGE = "http://localhost:47180/pages/kill-switch";

    @Test
    public void anEnabledKillSwitchReplacesTheActivityWithItsPage() {
        KillSwitchActivity killSwitch = killSwitchStartedBy(true);

        assertFalse(killSwitch.isFinishing());
        WebView page = killSwitch.findViewById(R.id.kill_switch_web_view);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        View dismiss = killSwitch.findViewById(R.id.kill_switch_dismiss);

        // The dismiss control is judged only after the page has finished loading, so the test
        // calls onPageFinished itself through the shadow's WebView client.
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        dismiss.performClick();
        assertTrue(killSwitch.isFinishing());
    }

    @Test
    public void aKillSwitchThatCantBeDismissedKeepsTheUserThere() {
        KillSwitchActivity killSwitch = killSwitchStartedBy(false);
        WebView page = killSwitch.findViewById(R.id.kill_switch_web_view);
        View dismiss = killSwitch.findViewById(R.id.kill_switch_dismiss);

        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        // When canDismiss is false the control stays GONE, and clicking it does not finish the
        // activity.
        assertEquals(View.GONE, dismiss.getVisibility());
        dismiss.performClick();
        assertFalse(killSwitch.isFinishing());
    }

    private KillSwitchActivity killSwitchStartedBy(boolean canDismiss) {
        KillSwitchConfig config = new KillSwitchConfig();
        config.setEnabled(true);
        config.setCanDismiss(canDismiss);
        config.setContentUrl(PAGE);
        // The config is written before the browser is built because the browser acts on it during
        // setup.
        ConfigDataHolder.getFoundationConfigData().setKillSwitchConfig(config);

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:47180/pages/terms"))).setup().get();

        // The browser finishes itself, and the intent it started is used to build the kill switch
        // screen under test.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KillSwitchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(KillSwitchActivity.class, started).setup().get();
    }
}
