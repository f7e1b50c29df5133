/*
 * A text-entry preference limited to digits and to an integer range, which is 1 to 99 unless
 * setRange is called again. The RangeFilter rejects any keystroke that would leave the field
 * outside the range. The same filter checks the whole value in ValueChangeListener before it is
 * stored as a string. A rejected value restores the stored one, or the minimum, and shows an error
 * message. After the positive button, the summary shows the field's text.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.AttributeSet;

import info.garnolin.android.views.style.Theme;
import info.garnolin.dictan.R;
import info.garnolin.dictan.ui.Dialogs;

public class NumberPreference extends EditTextPreference implements ThemeAware {

    private Theme theme = Theme.LIGHT;
    private RangeFilter rangeFilter = null;

    public String getValue() {
        // Reads the edit field, not the stored preference, so it reflects text not yet saved.
        Editable editable = getEditText().getText();
        if (editable != null) {
            return editable.toString();
        }
        return null;
    }

    public void setRange(int min, int max) {
        rangeFilter = new RangeFilter(min, max);
        // Replaces any filters already on the field with this single one.
        getEditText().setFilters(new InputFilter[]{rangeFilter});
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setValue(String value) {
        setText(value);
    }

    private class RangeFilter implements InputFilter {
        private int min;
        private int max;

        public RangeFilter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        // Checks the value against the two bounds given in any order
        private boolean isInRange(int first, int second, int value) {
            // With bounds (99, 1) and value 50, first is larger, so the check is 1 <= 50 <= 99,
            // which passes.
            return second > first ? value >= first && value <= second : value >= second && value <= first;
        }

        public int getMin() {
            return min;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Puts the new characters in place of the edited range of the existing text and
            // parses the result. Null accepts the edit and an empty string rejects it; with 1 to
            // 99, "9" followed by "5" gives 95, which is accepted.
            String inputStr = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            Integer value = parseInteger(inputStr);
            // Parsing fails on empty text, so with 1 to 99, deleting the only digit of "5" leaves
            // "" and the edit is rejected.
            return value != null && isInRange(min, max, value) ? null : "";
        }

        public Integer parseInteger(String input) {
            try {
                return Integer.parseInt(input);
            } catch (NumberFormatException nfe) {/*fall through, return null*/}
            return null;
        }
    }

    public NumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        setRange(1, 99);
        setOnPreferenceChangeListener(new ValueChangeListener());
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
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Any other button leaves the summary as it was.
            setSummary(getValue());
        }
    }

    private class ValueChangeListener implements OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String value = newValue != null ? newValue.toString() : "";
            // Reuses the keystroke filter as a whole-value check: an empty destination and the
            // full string as source. A null result means valid.
            CharSequence message = rangeFilter.filter(value, 0, value.length(), new SpannedString(""), 0, 0);
            if (message == null) {
                // Re-formatting the parsed number drops leading zeros, so "05" is stored as "5".
                // Returning true then lets the base class store it too.
                value = String.valueOf(rangeFilter.parseInteger(value));
                getSharedPreferences().edit().putString(preference.getKey(), value).commit();
                getEditText().setText(value);
                setSummary(getValue());
            } else {
                // Falls back to the minimum when nothing is stored. Returning false keeps the base
                // class from accepting the rejected value.
                value = getSharedPreferences()
                        .getString(preference.getKey(), String.valueOf(rangeFilter.getMin()));
                getEditText().setText(value);
                setSummary(getValue());
                Dialogs.showMessage(getContext(), getContext()
                        .getString(R.string.info_error_wrong_value_enetered));
                return false;
            }

            return true;
        }
    }
}
