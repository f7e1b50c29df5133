/*
 * Lets the user pick a font name from a catalog and a size from 5 to 99 in a dialog.
 * setFontCatalog, setDefaultFont and setFontSetting must be called before the dialog opens.
 * onCreateDialogView copies the saved font into currentFont, fills the list with one typeface
 * style per catalog font, and wires the buttons. Clicks on the list and the buttons change only
 * currentFont. A long press on minus or plus posts RepeatRunnable, which steps the size every 150
 * ms until a touch release clears the flag or a bound is hit. The positive button stores
 * "name////size" and makes currentFont the new setting.
 */
package info.garnolin.android.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import info.garnolin.android.font.Font;
import info.garnolin.android.font.FontRegistry;
import info.garnolin.android.views.StyledListView;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.android.views.style.Theme;
import info.garnolin.dictan.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;

public class FontChooserPreference extends DialogPreference implements ThemeAware {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private Font defaultFont = null;
    private Font fontSetting = null;
    private Font currentFont = null;
    private FontRegistry fontCatalog = null;
    private StyledListView fontListView = null;
    private Theme theme = Theme.LIGHT;
    private TextView sizeText = null;
    private ImageButton defaultButton = null;
    private ImageButton minusButton = null;
    private ImageButton plusButton = null;
    /**
     * Bound to the looper of the thread that builds the preference, so each repeat step runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by a long press and cleared on touch up or cancel. RepeatRunnable checks these flags
     * before every step, which ends a held repeat.
     */
    private volatile boolean increasing = false;
    private volatile boolean decreasing = false;

    private class ButtonListener implements View.OnClickListener,
            View.OnLongClickListener  {
        @Override
        public void onClick(View view) {

            if (sizeText.getText() == null) {
                log.warn("Text is null!");
                return;
            }
            switch (view.getId()) {
                case R.id.preference_fontchooser_default_btn:
                    // A copy, so later size or name edits never change defaultFont itself.
                    currentFont = defaultFont.copy();
                    updateSizeText(currentFont.getSize());
                    break;
                case R.id.preference_fontchooser_minus_btn:
                    changeFontSize(currentFont.getSize() - 1);
                    break;
                case R.id.preference_fontchooser_plus_btn:
                    changeFontSize(currentFont.getSize() + 1);
                    break;
                default:
                    break;
            }
            // Runs after every click so the checked row and the row size match currentFont.
            refreshFontList();
        }

        @Override
        public boolean onLongClick(View view) {
            switch(view.getId()) {
                case R.id.preference_fontchooser_minus_btn:
                    decreasing = true;
                    handler.post(new RepeatRunnable());
                    break;
                case R.id.preference_fontchooser_plus_btn:
                    increasing = true;
                    handler.post(new RepeatRunnable());
                    break;
                default:
                    return false;
            }
            // Consumed, so releasing the button gives no extra click.
            return true;
        }
    }

    private class FontTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only clears the repeat flags. Returning false leaves the button's own click and
            // long-click handling intact.
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                increasing = false;
                decreasing = false;
            }
            return false;
        }
    }

    // Keeps changing the size while a button is held down
    private class RepeatRunnable implements Runnable {
        @Override
        public void run() {
            // The next step is posted only while changeFontSize returns true. Holding plus from 97
            // goes to 98 (true, repeat) and then 99 (false, stop).
            if (increasing) {
                if (changeFontSize(currentFont.getSize() + 1)) {
                    handler.postDelayed(new RepeatRunnable(), 150);
                }
            } else if (decreasing) {
                if (changeFontSize(currentFont.getSize() - 1)) {
                    handler.postDelayed(new RepeatRunnable(), 150);
                }
            }
        }
    }

    private void updateSizeText(int size) {
        sizeText.setText(String.valueOf(size));
    }

    private void refreshFontList() {
        int currentFontPosition = fontCatalog.indexOfFont(currentFont.getName());
        // A name missing from the catalog falls back to the first row.
        currentFontPosition = currentFontPosition < 0 ? 0 : currentFontPosition;
        fontListView.setItemChecked(currentFontPosition, true);
        fontListView.setSelection(currentFontPosition);

        // The size goes into the list-wide style parameters, then the highlight and every visible
        // row are redrawn at that size.
        StyleParameters sp = fontListView.getStyleParameters();
        sp.setSize(currentFont.getSize());
        fontListView.refreshHighlight();
        fontListView.invalidateViews();
    }

    /**
     * The new size is stored and shown before the bound check. Reaching 5 or below disables minus,
     * and reaching 99 or above disables plus; both cases return false. For example, 6 minus 1
     * stores 5, disables minus and returns false.
     */
    private boolean changeFontSize(int size) {
        currentFont.setSize(size);
        updateSizeText(currentFont.getSize());
        refreshFontList();

        if (size <= 5) {
            minusButton.setEnabled(false);
            plusButton.setEnabled(true);
            return false;
        } else {
            if (!minusButton.isEnabled()) {
                minusButton.setEnabled(true);
            }
        }
        if (size >= 99) {
            minusButton.setEnabled(true);
            plusButton.setEnabled(false);
            return false;
        } else {
            if (!plusButton.isEnabled()) {
                plusButton.setEnabled(true);
            }
        }
        return true;
    }

    private class FontItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row's text is the font name. It is not saved until the positive button is
            // pressed.
            CharSequence text = ((TextView) view).getText();
            if (text != null) {
                currentFont.setName(text.toString());
            }
        }
    }

    public Font getFontSetting() {
        return fontSetting;
    }

    public void setFontSetting(Font fontSetting) {
        this.fontSetting = fontSetting;
        // Raises a size below 5 on the passed object itself, then works on a copy so dialog edits
        // cannot reach the saved setting.
        if (this.fontSetting.getSize() < 5) {
            this.fontSetting.setSize(5);
        }
        this.currentFont = this.fontSetting.copy();
    }

    public void setFontCatalog(FontRegistry fontCatalog) {
        this.fontCatalog = fontCatalog;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setDefaultFont(Font defaultFont) {
        this.defaultFont = defaultFont;
        // Mutates the caller's font in place to the minimum size of 5.
        if (this.defaultFont.getSize() < 5) {
            this.defaultFont.setSize(5);
        }
    }

    @Override
    public CharSequence getSummary() {
        Font font = getFontSetting();
        // With no setting yet the row shows no summary.
        if (font == null) {
            return null;
        } else {
            return TextStyler.style(font.describe(), theme);
        }
    }

    @Override
    public CharSequence getTitle() {
        return TextStyler.style(super.getTitle(), theme);
    }

    public FontChooserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_fontchooser);

        //default button, plus button, text view displaying current size and minus
        //button are set by onCreateDialogView()
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Other buttons leave the saved setting and stored string unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // persist font setting as name and size joined by "////"
            getSharedPreferences()
                    .edit()
                    .putString(getKey(), currentFont.getName() + "////" + currentFont.getSize())
                    .commit();

            // The saved setting becomes the confirmed font object, and currentFont gets a fresh
            // copy of it.
            setFontSetting(currentFont);
            // Pushes the new styled description into the base summary so the displayed row is
            // updated.
            setSummary(getSummary());
            log.info("Font value is saved: {}", currentFont);
        }
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        // Each opening starts from the saved font, so edits of a cancelled dialog are dropped.
        currentFont = fontSetting.copy();
        sizeText = (TextView) view.findViewById(R.id.preference_fontchooser_size_text);
        // At this point the saved font and currentFont have the same size.
        updateSizeText(fontSetting.getSize());

        fontListView = (StyledListView) view.findViewById(R.id.preference_fontchooser_font_list);
        // one style per list position, each showing its own typeface
        HashMap<Integer, StyleParameters> map = new HashMap<>();
        // Positions follow the iteration order of getFonts, which must match getFontNames for each
        // row to get its own typeface.
        int i = 0;
        for (Font font : fontCatalog.getFonts().values()) {
            map.put(i++, new StyleParameters(null, font.getTypeface(), null, null));
        }
        StyledArrayAdapter adapter = new StyledArrayAdapter(getContext(),
                R.layout.list_item_single_choice, fontCatalog.getFontNames(), map);

        // Only the size is set list-wide here; each row's typeface comes from the per-position
        // map.
        fontListView.setStyleParameters(new StyleParameters(null, null, fontSetting.getSize(), null));
        fontListView.setAdapter(adapter);
        fontListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        fontListView.setOnItemClickListener(new FontItemClickListener());
        // Needs the adapter set and currentFont copied first, since it checks the row of
        // currentFont's name.
        refreshFontList();

        // One click listener serves all three buttons and switches on the view id. Only minus and
        // plus get the touch listener, because only they repeat.
        ButtonListener buttonListener = new ButtonListener();
        FontTouchListener touchListener = new FontTouchListener();
        defaultButton = (ImageButton) view.findViewById(R.id.preference_fontchooser_default_btn);
        defaultButton.setOnClickListener(buttonListener);

        minusButton = (ImageButton) view.findViewById(R.id.preference_fontchooser_minus_btn);
        minusButton.setOnClickListener(buttonListener);
        minusButton.setOnLongClickListener(buttonListener);
        minusButton.setOnTouchListener(touchListener);

        plusButton = (ImageButton) view.findViewById(R.id.preference_fontchooser_plus_btn);
        plusButton.setOnClickListener(buttonListener);
        plusButton.setOnLongClickListener(buttonListener);
        plusButton.setOnTouchListener(touchListener);

        return view;
    }
}
