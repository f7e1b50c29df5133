package info.garnolin.android.system;

import android.widget.EditText;

public class InputTypeUtils {

  /**
   * visible picks the first raw value, otherwise the second.
   */
  public static void setPasswordInputType(EditText editText, boolean visible) {
    // Raw input type values: 32769 = text class with auto-correct, 176 = filter variation
    editText.setInputType(visible ? 32769 : 176);
  }
}
