/*
 * Action-mode callback for a selected word, offering add-to-favorites and, when enabled, search
 * across all bases. Each item reports to the callback with its menu id and then finishes the mode.
 * onDestroyActionMode always sends -1 with null, so every close, including after an item, ends
 * with that signal.
 */
package info.garnolin.dictan.activities.wordactions;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import info.garnolin.core.events.callbacks.ActionCallback;
import info.garnolin.dictionary.core.WordStore;
import info.garnolin.dictan.R;
import info.garnolin.dictan.ui.FavoriteWordHelper;

import java.util.List;

public class WordOptionsCallback implements ActionMode.Callback {
    protected final String word;
    protected final Context context;
    protected final WordStore store;
    protected final boolean allBasesEnabled;
    protected final ActionCallback<List<String>> callback;

    public WordOptionsCallback(String word, Context context, WordStore store,
    		boolean allBasesEnabled, ActionCallback<List<String>> callback) {
        this.word = word;
        this.context = context;
        this.store = store;
        this.callback = callback;
        this.allBasesEnabled = allBasesEnabled;
    }

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId()) {
            case R.id.add_to_favorite_words_item:
            	FavoriteWordHelper.AddWordResult ar = FavoriteWordHelper.addFavoriteWord(word, context, store);
                // The updated word list is passed only when the word was actually added; otherwise
                // the callback gets null.
                if(ar.isAdded()) callback.onAction(item.getItemId(), ar.getWords());
                else callback.onAction(item.getItemId(), null);
                // Finishing triggers onDestroyActionMode, so the callback next receives the -1
                // close signal.
                mode.finish();
                return true;
            case R.id.searh_all_bases_item:
                callback.onAction(item.getItemId(), null);
                mode.finish();
                return true;
            default:
                mode.finish();
                return false;
        }
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.words_options_menu, menu);
        // The search-all-bases item is hidden when that feature is off.
        if(allBasesEnabled == false) {
        	menu.findItem(R.id.searh_all_bases_item).setVisible(false);
        }
        return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
    	// -1 is not a menu id; it marks that the mode has closed.
    	callback.onAction(-1, null);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
}
