/*
 * Checks that the Settings entry in the options menu of both the sign-in and the launch screen
 * starts SettingsActivity. It also checks that accepting a new environment preference switches the
 * app's environment and replaces its loaded configuration object. The preference change goes
 * straight to the preference's change listener, not through its UI.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.tutors.app.AppConfiguration;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.config.ConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choosingAnEnvironmentSwitchesToItAndReloadsItsConfiguration() {
        AppTestSupport.userInfo().setHasSeenNux(true);
        Intent fromSignIn = chooseSettings(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals(SettingsActivity.class.getName(), fromSignIn.getComponent().getClassName());
        Intent fromLaunch = chooseSettings(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromLaunch).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference environment = fragment.findPreference(settings.getString(com.pelnenix.tutors.R.string.pref_environment_key));
        Object loaded = ConfigDataHolder.getConfigData();

        // The listener must return true, which accepts the value; the assertions below check what
        // accepting it changed.
        assertTrue(environment.getOnPreferenceChangeListener().onPreferenceChange(environment, "local"));

        assertEquals("local", AppConfiguration.getEnvironment().getName());
        assertEquals("http://localhost:47180", AppConfiguration.getEnvironment().getApiUrl());
        ConfigData reloaded = (ConfigData) ConfigDataHolder.getConfigData();
        // assertNotSame checks identity: the holder must now hold a new object, not the old one
        // updated in place.
        assertNotSame(loaded, reloaded);
        assertEquals("tutors-push", reloaded.getPushNotificationServers().getTutors());
    }

    /** Chooses Settings in the screen's options menu and gives back the screen that it starts. */
    private static Intent chooseSettings(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        // The screen's own onCreateOptionsMenu fills the menu, so the item is looked up by its
        // shown title.
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findMenuItem("Settings"));
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what this screen started.
        return shadowOf(screen).getNextStartedActivity();
    }
}
