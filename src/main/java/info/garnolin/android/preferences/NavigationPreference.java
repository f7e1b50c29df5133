/*
 * A plain navigation row with no behavior beyond drawing its title and summary in the theme color,
 * which is light until setTheme is called.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import info.garnolin.android.views.style.Theme;

public class NavigationPreference extends Preference implements ThemeAware {

    private Theme theme = Theme.LIGHT;

    public NavigationPreference(Context context) {
        super(context);
    }

    public NavigationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    @Override
    public CharSequence getSummary() {
        // A null summary is passed through unchanged.
        return TextStyler.style(super.getSummary(), theme);
    }

    @Override
    public CharSequence getTitle() {
        return TextStyler.style(super.getTitle(), theme);
    }
}
