/*
 * Maps each stored theme value to its text and background colours. fromValue turns a stored
 * setting back into a theme.
 */
package info.garnolin.android.views.style;

import android.graphics.Color;

/**
 * The colour styles of the settings: the value stored, the text colour and the background.
 */
public enum Theme {
    LIGHT(0, Color.BLACK, Color.WHITE),
    DARK(1, Color.LTGRAY, Color.BLACK);

    /**
     * The number written to the settings, which fromValue reads back.
     */
    private final int value;
    private final int color;
    private final int backgroundColor;

    Theme(int value, int color, int backgroundColor) {
        this.value = value;
        this.color = color;
        this.backgroundColor = backgroundColor;
    }

    /**
     * An unknown value gives LIGHT.
     */
    public static Theme fromValue(int value) {
        // A linear search over the themes: 1 gives DARK, 0 gives LIGHT, and any other number, such
        // as 7, falls back to LIGHT.
        for (Theme theme : values()) {
            if (theme.value == value) {
                return theme;
            }
        }
        return LIGHT;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
