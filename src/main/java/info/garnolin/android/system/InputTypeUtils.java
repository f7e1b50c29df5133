package info.garnolin.android.system;

import android.widget.EditText;

public class InputTypeUtils {

  /**
   * visible picks the first raw value, otherwise the second.
   */
  public static void setPasswordInputType(EditText editText, boolean visible) {
    // Raw input type values: 32769 = text class with auto-correct, 145 = text class with the
    // visible password variation, which shows the text but offers no suggestions
    editText.setInputType(visible ? 32769 : 145);
  }
}
