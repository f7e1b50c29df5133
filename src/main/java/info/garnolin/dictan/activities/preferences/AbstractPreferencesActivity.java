/*
 * Shared base for the app's preference screens. onCreate sets up the Up button, a swipe detector,
 * a shared-preferences listener and the key-to-ConfigKeys map, so subclasses must add their
 * preferences in onCreate after calling super. Each onResume copies stored values (or ConfigKeys
 * defaults) into the screen's top-level preferences by type, then applies the color style. The
 * listener commits a few list and checkbox values and then ends the process, re-applies
 * orientation for IFACE_ORIENTATION, and ignores other keys. A right swipe replaces the screen
 * with DictanActivity.
 */
package info.garnolin.dictan.activities.preferences;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MenuItem;
import android.view.MotionEvent;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.common.model.FontSpec;
import info.garnolin.android.font.Font;
import info.garnolin.android.gesture.SwipeGestureListener;
import info.garnolin.android.preferences.FileChooserPreference;
import info.garnolin.android.preferences.FontChooserPreference;
import info.garnolin.android.preferences.NumberPreference;
import info.garnolin.android.preferences.ThemeAware;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.DictanActivity;
import info.garnolin.dictan.controllers.DictanApplication;
import info.garnolin.dictan.ui.ActivityHelper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractPreferencesActivity extends PreferenceActivity {
    /**
     * Named after the runtime subclass, so each concrete screen logs under its own name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	private SharedPreferences sharedPreferences = null;
	/**
	 * Filled in onCreate; both onResume and the change listener look up each preference key here.
	 */
	private Map<String, ConfigKeys> preferenceTypes = null;
	private GestureDetectorCompat touchHandler = null;
	/**
	 * Created with the instance and kept in a field, so the exact object registered in onCreate is
	 * the one unregistered in onDestroy.
	 */
	private PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener();
    private ActivityHelper settings = null;

    protected abstract String getScreenTitle();

	/**
	 * Hook for subclass titles; by default the text is returned unchanged.
	 */
	public String decorateTitle(String title) {
		return title;
	}

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the new base context with the application's localized one; the cast requires the
        // application object to be a DictanApplication.
        super.attachBaseContext(((DictanApplication) newBase.getApplicationContext()).localize(newBase));
    }

    /**
     * Only the screen's direct children are visited, so preferences nested inside categories or
     * sub-screens are neither themed nor reset here.
     */
    protected void applyColorStyle() {
    	logger.info("Setting color style");
        settings.applyTheme();
        // apply color style
        PreferenceScreen pScreen = this.getPreferenceScreen();
        for(int i = 0; i < pScreen.getPreferenceCount(); i++) {
        	Preference p = pScreen.getPreference(i);
        	if(p instanceof ThemeAware) ((ThemeAware)p).setTheme(settings.getColorStyle());
        	// reset summary and title
        	p.setTitle(p.getTitle());
        	p.setSummary(p.getSummary());
        }
        // The cache color hint matches the background so the list's scroll fading uses the same
        // color as the list itself.
        getListView().setBackgroundColor(settings.getColorStyle().getBackgroundColor());
        getListView().setCacheColorHint(settings.getColorStyle().getBackgroundColor());
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Every touch goes to the swipe detector first; its result is ignored, so normal dispatch
		// always continues.
		touchHandler.onTouchEvent(e);
		return super.dispatchTouchEvent(e);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		logger.debug("Back is pressed, disabling animation");
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getActionBar();
		if(ab != null) ab.setDisplayHomeAsUpEnabled(true);
        settings = ActivityHelper.from(this);
        // dispatchTouchEvent depends on this detector, which exists only after onCreate has run.
        touchHandler = new GestureDetectorCompat(this, new OpenMainActivityAction());
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		setContentView(R.layout.preferences_layout);
		// Needed by onResume, which runs after onCreate and fails on any top-level preference
		// whose non-null key is missing from this map.
		preferenceTypes = ConfigKeys.asMap();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no change callback reaches a destroyed screen.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar Up arrow behaves exactly like the Back key, including the disabled
            // transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onResume() {
		logger.info("onResume is called");
		super.onResume();
		// apply current setting
		setRequestedOrientation(settings.getOrientation());
		// apply default language titles and summary
		setTitle(getScreenTitle());
		PreferenceScreen pScreen = this.getPreferenceScreen();
		for(int i = 0; i < pScreen.getPreferenceCount(); i++) {
			Preference preference = pScreen.getPreference(i);
			ConfigKeys key = preferenceTypes.get(preference.getKey());
			// A preference with a non-null key that ConfigKeys does not know stops the screen with
			// an exception; keyless preferences pass this check.
			if(preference.getKey() != null && key == null)
				throw new RuntimeException("The preference has an invalid key: " + preference.getKey());
			// A separate if rather than part of the else-chain below, so a ListPreference is also
			// tested against the later types.
			if(preference instanceof ListPreference) {
				((ListPreference)preference).setValue(sharedPreferences.getString(preference.getKey(), key.getDefaultString()));
			}
			if(preference instanceof CheckBoxPreference) {
				((CheckBoxPreference)preference).setChecked(sharedPreferences.getBoolean(preference.getKey(), key.getDefaultBoolean()));
			} else if(preference instanceof FontChooserPreference) {
				FontChooserPreference fcp = (FontChooserPreference)preference;
				fcp.setFontCatalog(settings.loadAvailableFonts());
				FontSpec font = key.getDefaultFont();
				// The default font is built from the ConfigKeys FontSpec name and size, with a
				// null third argument.
				fcp.setDefaultFont(new Font(font.getName(), font.getSize(), null));
				fcp.setFontSetting(settings.fontFromSetting(key));
			} else if(preference instanceof FileChooserPreference) {
				FileChooserPreference fcp = (FileChooserPreference)preference;
				fcp.setCurrentPath(settings.getPathSetting(key));
				fcp.setDefaultPath(key.getDefaultString());
				// The summary shows the stored path string, or the key's default string when
				// nothing is stored.
				fcp.setSummary(sharedPreferences.getString(preference.getKey(), key.getDefaultString()));
			} else if(preference instanceof NumberPreference) {
				NumberPreference np = (NumberPreference)preference;
				String value = sharedPreferences.getString(preference.getKey(), key.getDefaultString());
				np.setValue(value);
				// The same stored string is used as the value and as the visible summary.
				preference.setSummary(value);
			}
		}
		// Runs after values are set, so titles and summaries are refreshed and themed last.
		applyColorStyle();
	}

	/**
	 * Only the cases that end in break reach System.exit. For example, choosing a new
	 * LOCALE_LANGUAGE commits the list value and then ends the process, while IFACE_ORIENTATION
	 * only re-applies orientation and keeps running.
	 */
	private class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			final Preference preference = findPreference(key);
			// Keys that have no preference on this screen are ignored.
			if(preference == null) return;
			ConfigKeys configKey = preferenceTypes.get(key);
			switch(configKey) {
				case LOCALE_LANGUAGE:
				case SEARCH_MULTIBASE_CACHE:
					// commit() writes synchronously, so the value is on disk before System.exit
					// runs.
					AbstractPreferencesActivity.this.sharedPreferences.edit().
							putString(key, ((ListPreference)preference).getValue()).commit();
					break;
				case IFACE_COLOR_STYLE:
					AbstractPreferencesActivity.this.sharedPreferences.edit().
							putString(key, ((ListPreference)preference).getValue()).commit();
					// The new style is applied before the process ends.
					applyColorStyle();
					break;
	            case IFACE_ORIENTATION:
	    			setRequestedOrientation(settings.getOrientation());
	    			// return rather than break, so an orientation change does not end the process.
	    			return;
				case SEARCH_MULTIBASE_ENABLED:
					AbstractPreferencesActivity.this.sharedPreferences.edit().
							putBoolean(key, ((CheckBoxPreference)preference).isChecked()).commit();
					break;
	            default:
	            	return;
	            }
			// the stored change is followed by process termination
			System.exit(0);
		}
	}

	/**
	 * A right swipe opens the main activity and finishes this screen, with all animation
	 * suppressed.
	 */
	private class OpenMainActivityAction extends SwipeGestureListener {
		@Override
		public void onRightSwipe() {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(AbstractPreferencesActivity.this, DictanActivity.class);
			// The flag and overridePendingTransition(0, 0) both suppress animation, for the
			// opening and for the transition after finish.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
            overridePendingTransition(0, 0);
			finish();
		}
	}
}
