/*
 * A check box preference whose only addition is drawing its title and summary in the theme color,
 * which is light until setTheme is called.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import info.garnolin.android.views.style.Theme;

public class StyledCheckBoxPreference extends CheckBoxPreference implements ThemeAware {

    private Theme theme = Theme.LIGHT;

    public StyledCheckBoxPreference(Context context) {
        super(context);
    }

    public StyledCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    @Override
    public CharSequence getSummary() {
        // A null summary passes through TextStyler unchanged.
        return TextStyler.style(super.getSummary(), theme);
    }

    @Override
    public CharSequence getTitle() {
        return TextStyler.style(super.getTitle(), theme);
    }
}
