/*
 * Returns a copy of the given text colored over its full length with the theme's color, or null
 * for null text.
 */
package info.garnolin.android.preferences;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import info.garnolin.android.views.style.Theme;

public class TextStyler {
    public static CharSequence style(CharSequence text, Theme theme) {
        if(text != null) {
            // Only the plain characters are kept, so any spans already on the text are dropped.
            String txtStr = text.toString();
            SpannableString spanStr = new SpannableString(txtStr);
            spanStr.setSpan(
                    new ForegroundColorSpan(theme.getColor()), 0, txtStr.length(), 0);

            text = spanStr;
        }
        return text;
    }
}
