/*
 * An EditText that finds the word around the cursor and offers to look it up or copy it. A long
 * press either builds a context menu with search, copy and copy-all items or, when the long-click
 * action is 1, sends the word straight to the Navigator with the base URL in front. A shared
 * TouchState records whether text selection mode is on; the word items are withheld while it is,
 * and onTextContextMenuItem and setLongClickAction keep it current. setTouchState must be called
 * before the first long press or action change, and setNavigator before any search.
 */
package info.garnolin.android.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import info.garnolin.android.text.TouchState;
import info.garnolin.dictan.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is an EditText that is able to analyze text at the current selection point to provide context menu.
 */
public class InteractiveEditText extends EditText
{

    private static final Logger log = LoggerFactory.getLogger(InteractiveEditText.class.getSimpleName());

    private Navigator navigator;
    private TouchState touchState;

    /**
     * Menu item ids; being compile-time constants, they also serve as case labels in
     * ContextMenuClickListener.
     */
    private final int menuSearchId = 11000523;
    private final int menuCopyId = 11000524;
    private final int menuCopyAllId = 11000525;

    /**
     * Prefix joined directly in front of the word to form the link passed to the Navigator.
     */
    private String baseUrl = "";

    /**
     * Word whose entry is already being shown; when it equals the found word, ignoring case, no
     * search or copy items are offered.
     */
    private String currentWordInfo = null;

    private int longClickAction = 0; //0 - context menu; 1 - word translation

    public InteractiveEditText(Context context)
    {
        super(context);
    }

    public InteractiveEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InteractiveEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void searchWord(String word)
    {
        if (word != null)
            navigator.onLinkClick(baseUrl + word, word);
    }

    /**
     * Returns the run of letters, digits, hyphens and apostrophes that touches the selection end,
     * or null when the field's input type is not plain text or no usable word is there.
     */
    private String getWordForDictionary()
    {
        int inputType = getInputType();
        CharSequence chars = getText();
        // The class and variation fields of the input type are masked out separately and compared
        // against kinds of field whose content is not a word.
        int variation, klass = inputType & InputType.TYPE_MASK_CLASS;

        // can't search a word for the phone number 8-)
        if ((klass == InputType.TYPE_CLASS_NUMBER)
                || (klass == InputType.TYPE_CLASS_PHONE)
                || (klass == InputType.TYPE_CLASS_DATETIME))
            return null;

        variation = inputType & (InputType.TYPE_MASK_VARIATION);

        if ((variation == InputType.TYPE_TEXT_VARIATION_URI)
                || (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                || (variation == InputType.TYPE_TEXT_VARIATION_FILTER))
            return null;

        int startPosition;
        int endPosition;

        // Only the selection end is used, so with a range selected the word taken is the one
        // touching its right end.
        int currOffset = getSelectionEnd();

        if (currOffset < 0)
            return null;

        int textLength = getText().length();

        // Scans left while the preceding character is a word character; for "say don't go" with
        // the cursor at 6, it stops at 4 because index 3 is a space.
        for (startPosition = currOffset; startPosition > 0; startPosition--)
        {
            char currentCharacter = chars.charAt(startPosition - 1);
            int type = Character.getType(currentCharacter);

            if (     (currentCharacter != '-') && (currentCharacter != '\'')
                  && (type != Character.UPPERCASE_LETTER)
                  && (type != Character.LOWERCASE_LETTER)
                  && (type != Character.TITLECASE_LETTER)
                  && (type != Character.MODIFIER_LETTER)
                  && (type != Character.DECIMAL_DIGIT_NUMBER))
                break;
        }

        // Scans right the same way; in the same example it passes n, the apostrophe and t and
        // stops at the space at 9, giving "don't".
        for (endPosition = currOffset; endPosition < textLength; endPosition++)
        {
            char currentCharacter = chars.charAt(endPosition);
            int type = Character.getType(currentCharacter);

            if (     (currentCharacter != '-') && (currentCharacter != '\'')
                  && (type != Character.UPPERCASE_LETTER)
                  && (type != Character.LOWERCASE_LETTER)
                  && (type != Character.TITLECASE_LETTER)
                  && (type != Character.MODIFIER_LETTER)
                  && (type != Character.DECIMAL_DIGIT_NUMBER))
                break;
        }

        if (startPosition == endPosition)
            return null; // no word at the cursor

        int length = endPosition - startPosition;

        // A run longer than 48 characters yields null rather than a word.
        if (length > 48)
            return null;

        String result = TextUtils.substring(chars, startPosition, endPosition);

        if ((length == 1) && (result.charAt(0) == '-'))
            return null; // a single dash is not a word

        return result;
    }

    public int getLongClickAction()
    {
        return longClickAction;
    }

    /**
     * This view does not report itself as an input method target.
     *
     * @return False.
     */
    @Override
    public boolean isInputMethodTarget()
    {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu)
    {
        final String word = getWordForDictionary();

        // Mode 1 skips the menu entirely: the word goes straight to the Navigator, and a long
        // press with no word does nothing.
        if (longClickAction == 1)
        {
            searchWord(word);
            return;
        }

        super.onCreateContextMenu(menu);

        // Withheld while selection mode is on, when no word is found, or when the word is the one
        // already shown.
        if (!touchState.isEnabled() && (word != null)
                && ((currentWordInfo == null) || !currentWordInfo.equalsIgnoreCase(word)))
        {
            MenuItem item;
            item = menu.add(Menu.CATEGORY_SYSTEM,
                            menuSearchId, Menu.NONE,
                            getContext().getString(R.string.menu_context_article_text_item_search) + " \"" + word + "\"");
            item.setOnMenuItemClickListener(new ContextMenuClickListener());
            item.setAlphabeticShortcut('t');

            item = menu.add(Menu.CATEGORY_SYSTEM,
                            menuCopyId, Menu.NONE,
                            getContext().getString(R.string.menu_context_article_text_item_copy) + " \"" + word + "\"");
            item.setOnMenuItemClickListener(new ContextMenuClickListener());
            item.setAlphabeticShortcut('c');

            item = menu.add(Menu.CATEGORY_SYSTEM,
                            menuCopyAllId, Menu.NONE,
                            getContext().getString(R.string.menu_context_article_text_item_copy_all));
            item.setOnMenuItemClickListener(new ContextMenuClickListener());
            item.setAlphabeticShortcut('c');
        }

        // The select-all item is removed in every case, whether or not the word items were added.
        menu.removeItem(android.R.id.selectAll);
        menu.setHeaderTitle(getContext().getString(R.string.menu_context_article_text_header_title));
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        // Selection mode counts as on only after the start-selecting item; any other item,
        // stop-selecting included, turns it off before the default handling runs.
        touchState.setEnabled(id == android.R.id.startSelectingText);

        return super.onTextContextMenuItem(id);
    }

    public void setBaseURL(String baseURL)
    {
        this.baseUrl = baseURL;
    }

    public void setCurrentWordInfo(String currentWordInfo)
    {
        this.currentWordInfo = currentWordInfo;
    }

    public void setLongClickAction(int longClickAction)
    {
        // Changing the action while selection mode is on first stops selection through
        // onTextContextMenuItem, which also clears the TouchState; setting the same value again
        // does nothing.
        if (this.longClickAction != longClickAction)
        {
            if (touchState.isEnabled())
            {
                onTextContextMenuItem(android.R.id.stopSelectingText);
            }

            this.longClickAction = longClickAction;
        }
    }

    public void setNavigator(Navigator n)
    {
        navigator = n;
    }

    public void setTouchState(TouchState touchState)
    {
        this.touchState = touchState;
    }

    public interface Navigator
    {
        public void onLinkClick(String href, String word);
    }

    /**
     * Each handler reads the word again from the current selection rather than the one shown in
     * the menu title; copy-all copies the whole text and skips a null Editable.
     */
    private class ContextMenuClickListener implements MenuItem.OnMenuItemClickListener
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            switch (item.getItemId())
            {
                case menuSearchId:
                    String word = InteractiveEditText.this.getWordForDictionary();
                    InteractiveEditText.this.searchWord(word);
                    return true;
                case menuCopyId:
                    word = InteractiveEditText.this.getWordForDictionary();
                    ((ClipboardManager) InteractiveEditText.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(word);
                    return true;
                case menuCopyAllId:
                    ClipboardManager clipboard = (ClipboardManager) InteractiveEditText.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    Editable editable = InteractiveEditText.this.getText();

                    if (editable != null)
                        clipboard.setText(editable.toString());

                    return true;
                default:
                    return false;
            }
        }
    }

}
