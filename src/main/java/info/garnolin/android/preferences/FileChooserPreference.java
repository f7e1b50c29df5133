/*
 * Makes a settings row that opens FileChooserActivity when clicked, instead of showing a dialog.
 * The intent carries the key, the root "/", the current and default paths, and the dialog title as
 * extras. This class never writes the chosen path itself. It listens to the app's default shared
 * preferences and, when its own key changes, copies the stored string into the summary. Title and
 * summary are drawn in the color of the theme given through setTheme.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import info.garnolin.android.views.style.Theme;
import info.garnolin.dictan.activities.preferences.FileChooserActivity;

public class FileChooserPreference extends DialogPreference implements ThemeAware {

    private Theme theme = Theme.LIGHT;

    private String currentPath;
    private String defaultPath;

    private final SharedPreferences prefs;

    /**
     * Kept in a field so the listener stays strongly reachable, because the shared preferences
     * store does not keep registered listeners alive on its own.
     */
    private final SummaryUpdater changeListener = new SummaryUpdater();

    private class SummaryUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys are ignored. If the key has no stored value, the default path
            // is shown as the summary.
            if(getKey().equals(key)) {
                String value = sharedPreferences.getString(getKey(), getDefaultPath());
                setSummary(value);
            }
        }
    }

    public FileChooserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Uses the same default store that the listener reads from, so the summary follows any
        // write to this key.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    private Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setClass(getContext(), FileChooserActivity.class);

        intent.putExtra("preference.key", getKey());
        intent.putExtra("fc.path.root", "/");
        intent.putExtra("fc.path.current", getCurrentPath());
        intent.putExtra("fc.path.default", getDefaultPath());
        // The dialog title must be set, for example in XML, because toString is called on it
        // directly.
        intent.putExtra("dialog.title", getDialogTitle().toString());

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return intent;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
        // Also registers the path as the framework default value, so the stored default and the
        // shown default stay equal.
        setDefaultValue(defaultPath);
    }

    @Override
    public CharSequence getSummary() {
        return TextStyler.style(super.getSummary(), theme);
    }

    @Override
    public CharSequence getTitle() {
        return TextStyler.style(super.getTitle(), theme);
    }

    @Override
    protected void onClick() {
        // Replaces the base dialog: a click only starts the chooser activity.
        getContext().startActivity(createIntent());
    }
}
