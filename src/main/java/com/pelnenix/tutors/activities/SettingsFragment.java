/*
 * Loads the settings screen from the tuturs_preferences XML and reacts to changes of the
 * environment preference. Each new value is passed to PelnenixTutorsApp.setEnvironment and the
 * host activity's options menu is rebuilt.
 */
package com.pelnenix.tutors.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.tuturs_preferences);

        Preference envPref = findPreference(getString(R.string.pref_environment_key));
        envPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PelnenixTutorsApp.instance().setEnvironment((String)newValue);
                getActivity().invalidateOptionsMenu();
                // Returning true lets the preference save the new value; returning false would
                // discard it.
                return true;
            }
        });
    }
}
