/*
 * Hosts the settings screen. onCreate sets the layout and then puts a new SettingsFragment in the
 * window content. newInstance builds a SettingsFragment carrying a section number in its
 * arguments.
 */
package com.dalrolix.burulogylite.Settings;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dalrolix.burulogylite.R;

public class SettingsActivity extends Activity {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment newInstance(int sectionNumber)
    {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);

        // Replacing android.R.id.content places the fragment over the whole window content,
        // including the layout set just above.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
