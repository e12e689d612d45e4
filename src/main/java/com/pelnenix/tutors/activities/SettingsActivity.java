package com.pelnenix.tutors.activities;

import android.os.Bundle;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;

/**
 * Developer settings: hosts SettingsFragment, where the server environment is chosen.
 */
public class SettingsActivity extends PelnenixTutorsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.settings_title));
        // SettingsFragment is a framework PreferenceFragment, so it goes through the framework
        // fragment manager. After recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
