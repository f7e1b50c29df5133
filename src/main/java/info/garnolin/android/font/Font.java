/*
 * Holds a named font with a size and either a ready Typeface or a file path from which one is
 * built when asked for. getTypeface uses the stored Typeface first, then loads from the path, and
 * falls back to Typeface.DEFAULT with a warning. getFileUri turns the path into a file URI and
 * treats relative paths as app assets. copy and clone return a shallow copy that shares the same
 * Typeface.
 */
package info.garnolin.android.font;

import android.graphics.Typeface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Font implements Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(Font.class.getSimpleName());

  private String name;
  private int size;
  private String path;
  private Typeface typeface;

  public Font(String name, int size, Typeface typeface) {
    this(name, size, typeface, null);
  }

  public Font(String name, int size, Typeface typeface, String path) {
    // Only the name is checked here, because it is the key under which FontRegistry stores fonts.
    if (name == null) {
      throw new IllegalArgumentException("Font name can't be null");
    }
    this.name = name;
    this.size = size;
    this.path = path;
    this.typeface = typeface;
  }

  public String getName() {
    return name;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getSize() {
    return size;
  }

  public String getPath() {
    return path;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public String getFileUri() {
    String uri = null;
    if (getPath() != null) {
      uri = (getPath().startsWith("/") ? "file://" : "file:///android_asset/") + getPath();
    }
    return uri;
  }

  public Typeface getTypeface() {
    Typeface t = null;
    if (typeface != null) {
      t = typeface;
    } else if (path != null) {
      // The loaded Typeface is not kept in the field, so the file is read again on each call.
      t = Typeface.createFromFile(path);
    }
    if (t == null) {
      t = Typeface.DEFAULT;
      logger.warn("Typeface couldn't be resolved: {}", this);
    }
    return t;
  }

  public String describe() {
    return name + ", " + size;
  }

  public Font copy() {
    try {
      return (Font) super.clone();
    } catch (CloneNotSupportedException e) {
      // Object.clone throws this only for classes that do not implement Cloneable, and this class
      // does.
      return null;
    }
  }

  @Override
  public String toString() {
    return "Name: " + name + ", Size: " + size
        + ", Path: " + path + ", isTypeface: " + (typeface != null);
  }


}
