package info.garnolin.android.system;

import android.text.InputType;
import android.widget.EditText;

public class InputTypeUtils {

  /**
   * With suggestions, text with auto-correct; without, the visible password variation, which
   * shows the text but offers no suggestions.
   */
  public static void setSuggestionsInputType(EditText editText, boolean suggestionsEnabled) {
    editText.setInputType(suggestionsEnabled
        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
  }
}
