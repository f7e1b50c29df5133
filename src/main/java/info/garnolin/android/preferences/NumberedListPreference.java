/*
 * A list preference whose entry values default to the entry positions when none are given, and
 * whose summary follows the chosen entry. Title and summary are drawn in the theme color.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import info.garnolin.android.views.style.Theme;

public class NumberedListPreference extends ListPreference implements ThemeAware {

    private Theme theme = Theme.LIGHT;

    public NumberedListPreference(Context context) {
        super(context);
    }

    public NumberedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only in the attribute constructor: entries {"Small", "Large"} with no values get the
        // values {"0", "1"}.
        if (getEntryValues() == null || getEntryValues().length == 0) {
            if (getEntries() != null) {
                CharSequence[] values = new CharSequence[getEntries().length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Integer.toString(i);
                }
                setEntryValues(values);
            }
        }
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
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
    public void setValue(String value) {
        super.setValue(value);

        // Shows the entry text for the new value. A value with no matching entry gives a null
        // summary.
        setSummary(getEntry());
    }
}
