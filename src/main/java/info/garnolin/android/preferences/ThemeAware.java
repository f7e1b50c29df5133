/*
 * Lets a settings screen pass one theme to each preference that colors its text.
 */
package info.garnolin.android.preferences;

import info.garnolin.android.views.style.Theme;

public interface ThemeAware {
    void setTheme(Theme theme);
}
