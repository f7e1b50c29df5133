/*
 * Holds the optional typeface, text size, text colour and theme used to style list items.
 * mergeWith fills the missing values from a second set, so a specific style can fall back to a
 * general one.
 */
package info.garnolin.android.views.style;

import android.graphics.Typeface;

/**
 * Text style of list items. A null value is left as the view has it; the background comes from
 * the theme.
 */
public class StyleParameters {
    private Theme theme;
    private Typeface typeface;
    /**
     * Kept as a Float whatever Number type the constructor receives; null means no size.
     */
    private Float textSize;
    private Integer textColor;

    public StyleParameters(Theme theme, Typeface typeface, Number textSize, Integer textColor) {
        this.theme = theme;
        this.typeface = typeface;
        this.textSize = textSize != null ? textSize.floatValue() : null;
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Float getTextSize() {
        return textSize;
    }

    public void setSize(int size) {
        this.textSize = (float) size;
    }

    public Integer getTextColor() {
        return textColor;
    }

    /**
     * The background comes from the theme alone; with no theme it is null.
     */
    public Integer getBackgroundColor() {
        return theme != null ? theme.getBackgroundColor() : null;
    }

    /**
     * The new object shares the theme and typeface references and only the holder is new, so
     * merging into the copy leaves this one unchanged.
     */
    public StyleParameters copy() {
        return new StyleParameters(theme, typeface, textSize, textColor);
    }

    /**
     * Takes the other's value for each value this one lacks.
     */
    public StyleParameters mergeWith(StyleParameters other) {
        // Changes this object in place and returns it, so calls can be chained; a null other
        // changes nothing. For example, size 14 with no colour merged with size 18 and colour red
        // keeps 14 and takes red.
        if (other != null) {
            theme = theme != null ? theme : other.theme;
            typeface = typeface != null ? typeface : other.typeface;
            textSize = textSize != null ? textSize : other.textSize;
            textColor = textColor != null ? textColor : other.textColor;
        }
        return this;
    }
}
