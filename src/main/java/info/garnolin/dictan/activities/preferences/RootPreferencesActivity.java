/*
 * The root settings screen. It loads its preferences from an XML resource and titles itself with
 * the decorated app name and the root title string.
 */
package info.garnolin.dictan.activities.preferences;

import android.os.Bundle;

import info.garnolin.dictan.R;

/**
 * Settings root, built from R.xml.preferences_root: the settings of no sub-screen and the ways to
 * the article, buttons and lists screens.
 */
public class RootPreferencesActivity extends AbstractPreferencesActivity {
	@Override
	protected String getScreenTitle() {
		// decorateTitle comes from the base class, and its result is joined to the string resource
		// with " - ".
		return decorateTitle("Dictan") + " - " + getString(R.string.pref_root_bar_title);
	}

	@SuppressWarnings({"deprecation"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are added after super.onCreate has set up the activity.
        addPreferencesFromResource(R.xml.preferences_root);
    }
}
