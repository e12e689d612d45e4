package com.pelnenix.tutors.activities;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.tutors.app.AppConfiguration;
import com.pelnenix.tutors.config.ConfigData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choosingAnEnvironmentSwitchesToItAndReloadsItsConfiguration() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference environment = fragment.findPreference(settings.getString(com.pelnenix.tutors.R.string.pref_environment_key));
        Object loaded = ConfigDataHolder.getConfigData();

        assertTrue(environment.getOnPreferenceChangeListener().onPreferenceChange(environment, "local"));

        assertEquals("local", AppConfiguration.getEnvironment().getName());
        assertEquals("http://localhost:47180", AppConfiguration.getEnvironment().getApiUrl());
        ConfigData reloaded = (ConfigData) ConfigDataHolder.getConfigData();
        assertNotSame(loaded, reloaded);
        assertEquals("tutors-push", reloaded.getPushNotificationServers().getTutors());
    }
}
