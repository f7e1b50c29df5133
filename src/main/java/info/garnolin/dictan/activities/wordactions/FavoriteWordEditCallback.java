/*
 * Action-mode callback for editing one favorite word in SelectWordActivity. With an existing word,
 * the menu offers edit, move up/down and remove, and the hidden input holds the word. A null word
 * means a new entry, so the menu is hidden and the input is shown with the keyboard at once. When
 * the mode closes, editFavorite always gets the original word and the input text, the list
 * highlight is refreshed if this callback is still current, and the keyboard is hidden.
 */
package info.garnolin.dictan.activities.wordactions;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.android.system.InputTypeUtils;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.SelectWordActivity;
import info.garnolin.dictan.ui.ActivityHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoriteWordEditCallback implements ActionMode.Callback {
	private static final Logger logger = LoggerFactory.getLogger(FavoriteWordEditCallback.class);

    protected final String word;
    protected final SelectWordActivity activity;
    protected final SelectWordActivity.FavoriteWordController listener;
    /**
     * Replaced by the result of moveUp/moveDown, so repeated moves keep following the same item.
     */
    protected int position = -1;
    /**
     * Created in onCreateActionMode; every later callback relies on it being set.
     */
    protected EditText wordInput;
    protected final ActivityHelper settings;

    public FavoriteWordEditCallback(String word, int position, SelectWordActivity activity, SelectWordActivity.FavoriteWordController listener,
    		ActivityHelper settings) {
        this.word = word;
        this.position = position;
        this.activity = activity;
        this.listener = listener;
        this.settings = settings;
    }

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// With a null word, any item click reveals the input instead of running an action.
		if(word == null) {
			Menu menu = mode.getMenu();
			for (int i= 0; i < menu.size(); i++)
				menu.getItem(i).setVisible(false);
			wordInput.setVisibility(EditText.VISIBLE);
			wordInput.requestFocus();
			// Places the cursor after the existing text.
			wordInput.setSelection(wordInput.getText().length());
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(wordInput, 0);
			return true;
		}
        switch(item.getItemId()) {
            case R.id.edit_favorite_word_item:
            	Menu menu = mode.getMenu();
            	for (int i= 0; i < menu.size(); i++)
            		menu.getItem(i).setVisible(false);
    			wordInput.setVisibility(EditText.VISIBLE);
    			wordInput.requestFocus();
    			wordInput.setSelection(wordInput.getText().length());
    			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.showSoftInput(wordInput, 0);
                return true;
            case R.id.move_down_favorite_word_item:
                // The controller returns the item's new index, which later moves start from.
                position = listener.moveDown(position);
                return true;
            case R.id.move_up_favorite_word_item:
                position = listener.moveUp(position);
                return true;
            case R.id.remove_favorite_word_item:
                listener.removeFavorite(word);
                // Finishing the mode leads to onDestroyActionMode, so editFavorite still runs after
                // removeFavorite with this word.
                mode.finish();
                // Also lets the activity clear its own action-mode state after the mode has been
                // finished.
                activity.finishFavoriteActionMode();
                return true;
            default:
            	// Unknown items end the activity's favorite action mode and are reported as not
            	// handled.
            	activity.finishFavoriteActionMode();
                return false;
        }
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.words_favorite_edit_menu, menu);
        // Inflated without a parent and installed as the action bar's custom view.
        View customView = activity.getLayoutInflater().inflate(R.layout.cab_edit_text, null);
        wordInput = (EditText)customView.findViewById(R.id.cab_input_text);
        InputTypeUtils.setSuggestionsInputType(wordInput, settings.isFlagSet(ConfigKeys.SEARCH_SUGGESTIONS));
        if(word != null) {
			// INVISIBLE keeps the input hidden until Edit is chosen, while it already holds the
			// word.
			wordInput.setVisibility(EditText.INVISIBLE);
        	wordInput.setText(word);
    		mode.setCustomView(customView);
        } else {
			for (int i= 0; i < menu.size(); i++)
				menu.getItem(i).setVisible(false);
			wordInput.setVisibility(EditText.VISIBLE);
    		wordInput.setText("");
        	wordInput.requestFocus();
    		mode.setCustomView(customView);
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(wordInput, 0);
        }
        return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
    	// Runs on every close, including cancel and after removal, with the original word (null
    	// for a new entry) and the current text.
    	listener.editFavorite(word, wordInput.getText().toString());
        // Refreshes only when the activity's current edit callback is this instance and its list
        // exists.
        if(activity.editCallbackRef.get() == this && activity.favoritesList != null) {
        	activity.favoritesList.refreshHighlight();
        	logger.debug("Favorite words styles are refreshed on action mode destroy");
        }
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(wordInput.getWindowToken(), 0);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed.
		return false;
	}
}
