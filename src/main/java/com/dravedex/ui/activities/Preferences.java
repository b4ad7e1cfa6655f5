package com.dravedex.ui.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dravedex.main.R;

/**
 * The settings screen: file cleanup, recovery and update interval, on PreferencesManager's keys.
 */
public class Preferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
