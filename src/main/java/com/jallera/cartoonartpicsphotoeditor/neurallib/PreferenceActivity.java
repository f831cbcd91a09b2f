/*
 * Inflates the preference hierarchy from the preferences XML resource; the framework activity
 * builds the list and saves each change without further code here.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.os.Bundle;

import com.jallera.cartoon.art.pics.photo.editor.R;

/**
 * Settings screen; the values land in the default shared preferences that NeuralActivity reads.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
