/*
 * Keeps fonts keyed by name in insertion order, starting with the four platform system typefaces
 * at size -1. Adding a font whose name is already present does nothing, so the first font under a
 * name stays. indexOfFont and getFontNames both read the key order, so an index is a position in
 * that order.
 */
package info.garnolin.android.font;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FontRegistry {

  private final Map<String, Font> fonts;

  public FontRegistry() {
    fonts = new LinkedHashMap<String, Font>();

    // Add system fonts
    addFont(new Font("Default System Font", -1, Typeface.DEFAULT));
    addFont(new Font("System Serif", -1, Typeface.SERIF));
    addFont(new Font("System Sans", -1, Typeface.SANS_SERIF));
    addFont(new Font("System Sans Mono", -1, Typeface.MONOSPACE));
  }

  public Font getFont(String name) {
    return fonts.get(name);
  }

  public Map<String, Font> getFonts() {
    // The live map is returned, so puts through it skip the duplicate check in addFont.
    return fonts;
  };

  public void addFont(Font f) {
    if (!fonts.containsKey(f.getName())) {
      fonts.put(f.getName(), f);
    }
  }

  public int indexOfFont(String fontName) {
    // Returns -1 for an unknown name.
    return getFontNames().indexOf(fontName);
  }

  public List<String> getFontNames() {
    List<String> names = new ArrayList<String>();
    for (String name : fonts.keySet()) {
      names.add(name);
    }
    return names;
  }

  @Override
  public String toString() {
    return fonts.toString();
  }

}
