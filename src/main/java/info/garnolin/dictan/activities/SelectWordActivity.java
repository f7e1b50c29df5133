/*
 * Shows two tabbed word lists, favorites and recent, read from the settings store, and lets the
 * user open, add, edit, remove and reorder favorite words. A tap looks the word up in the current
 * dictionary and opens ArticleWebActivity when an article is found, or DictanActivity when none
 * is. Long presses start a contextual action mode on Honeycomb and later, or show a choice dialog
 * on older versions; both paths call FavoriteWordController, which updates the store first and
 * then redraws or reorders favoritesList. The selected tab is saved on each switch, restored in
 * onCreate and used to show the add-favorite menu item only on the favorites tab.
 */
package info.garnolin.dictan.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import info.garnolin.android.font.Font;
import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.system.TabUtils;
import info.garnolin.android.views.StyledListView;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.core.events.callbacks.ActionCallback;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.wordactions.FavoriteWordEditCallback;
import info.garnolin.dictan.activities.wordactions.WordOptionsCallback;
import info.garnolin.dictan.ui.DialogUtils;
import info.garnolin.dictan.ui.FavoriteWordHelper;
import info.garnolin.dictan.ui.Dialogs;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SelectWordActivity is activity for selecting and managing words and articles
 */
public class SelectWordActivity extends AbstractBaseActivity {
	private static final Logger LOG = LoggerFactory.getLogger(SelectWordActivity.class);
	
	/**
	 * Returns its argument unchanged; it wraps the title prefix and the edit confirmation text.
	 */
	private String localize(String s) {
		return s;
	}
	
	protected LinearLayout mainLayout = null;
	protected StyledListView recentList = null;
	public StyledListView favoritesList = null;
	protected TabHost tabHost = null;
	/**
	 * Kept from onCreateOptionsMenu so the pre-Honeycomb tab handler can toggle the add item
	 * directly; null until the menu is first created.
	 */
	protected Menu optionsMenu = null; 
	/**
	 * Each field tracks the running action mode of its list; it is set from startActionMode and
	 * cleared by the matching finish method.
	 */
	protected ActionMode favoritesActionMode = null;
	protected ActionMode recentActionMode = null;
	protected final FavoriteWordController favoriteWordController = new FavoriteWordController();
	/**
	 * Replaced with a new callback on every favorites long press and every openActionMenu call, so
	 * it holds the callback of the latest favorites action mode.
	 */
	public final AtomicReference<FavoriteWordEditCallback> editCallbackRef = new AtomicReference<FavoriteWordEditCallback>(); 


	/**
	 * The add item is visible only when tabId equals the favorites tab id "tab_words_1"; any other
	 * id, including null, hides it.
	 */
	protected static void setAddFavoriteVisible(Menu menu, String tabId) {
		menu.findItem(R.id.add_favorite_word_item).setVisible("tab_words_1".equals(tabId));
	}


	/**
	 * Both lists get the same parameters from the color style, the word-list font and the gray
	 * font color; refreshHighlight makes rows already on screen pick up the change. Runs from
	 * onResume, so settings changed elsewhere apply on return.
	 */
	private void applyListStyles() {
		Font font = settings.getWordListFont();
		recentList.setStyleParameters(new StyleParameters(settings.getColorStyle(), font.getTypeface(), font.getSize(), getResources().getColor(R.color.gray_font)));
		recentList.refreshHighlight();
		favoritesList.setStyleParameters(new StyleParameters(settings.getColorStyle(), font.getTypeface(), font.getSize(), getResources().getColor(R.color.gray_font)));
		favoritesList.refreshHighlight();
	}


	/**
	 * The theme is applied before the backgrounds are set; a color style other than LIGHT or DARK
	 * leaves both backgrounds as they are.
	 */
	protected void applyBackground() {
		settings.applyTheme();
		switch (settings.getColorStyle()) {
			case LIGHT: {
				mainLayout.setBackgroundColor(Color.WHITE);
				tabHost.getTabWidget().setBackground(getResources().getDrawable(R.color.blue_light_2));
				break;
			}
			case DARK: {
				mainLayout.setBackgroundColor(Color.BLACK);
				tabHost.getTabWidget().setBackgroundColor(Color.BLACK);
				break;
			}
		}
	}


	/**
	 * A null list is ignored and the current adapter stays; otherwise a new adapter replaces the
	 * old one and the whole list is redrawn.
	 */
	protected void populateFavorites(List<String> favorites_word_list) {
		if (favorites_word_list != null) {
			StyledArrayAdapter adapter = new StyledArrayAdapter(this, R.layout.list_item_word, R.id.list_item_text1, favorites_word_list);
			favoritesList.setAdapter(adapter);
		}
	}
	
	
	/**
	 * Action modes are only started on Honeycomb and later, so older versions skip this; clearing
	 * the field makes a second call do nothing.
	 */
	public void finishFavoriteActionMode() {
        if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			if (favoritesActionMode != null) {
				favoritesActionMode.finish();
				favoritesActionMode = null;
			}
		}
	}
	
	
	/**
	 * Same rule as populateFavorites: null keeps the current adapter, any list replaces it.
	 */
	protected void populateRecent(List<String> recent_word_list) {
		if (recent_word_list != null) {
			StyledArrayAdapter adapter = new StyledArrayAdapter(this, R.layout.list_item_word, R.id.list_item_text1, recent_word_list);
			recentList.setAdapter(adapter);
		}
	}
	
	
	public void finishRecentActionMode() {
        if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			if (recentActionMode != null) {
				recentActionMode.finish();
				recentActionMode = null;
			}
		}
	}


	/**
	 * Saves the new tab id under SELECT_WORD_LAST_TAB, ends both action modes because they belong
	 * to the list just left, and refreshes the options menu so the add item follows the tab.
	 */
	private class TabChangeHandler implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			settings.setSetting(ConfigKeys.SELECT_WORD_LAST_TAB, tabId);
			
			finishFavoriteActionMode();
			finishRecentActionMode();
			if (favoritesList != null) {
				favoritesList.refreshHighlight();
				LOG.debug("Favorite words styles are refreshed on tab switch");
			}
			
			// On Honeycomb and later invalidating makes the framework call onCreateOptionsMenu
			// again, which reads the tab saved above; older versions set the item on the kept menu
			// first, which needs optionsMenu to be non-null.
			if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
				invalidateOptionsMenu();
			}
			else if (optionsMenu != null) {
				setAddFavoriteVisible(optionsMenu, tabId);
				ActivityCompat.invalidateOptionsMenu(SelectWordActivity.this);
			}
		}
	}
	
	
	/**
	 * Handles taps on both lists and long presses on the favorites list.
	 */
	protected class FavoriteItemClickListener extends StyledListView.ItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
			super.onItemClick(parent, view, position, itemId);
			
			finishFavoriteActionMode();
			
			// The word is read from the row's text view, not from the adapter data at position.
			final TextView tv = (TextView) view.findViewById(R.id.list_item_text1);
			
			final String word = tv.getText().toString();
			SearchResult sr = null;
			// Any exception from the lookup is logged and treated like a missing article, as is a
			// null current base.
			try {
				Dictionary dict = settings.getCurrentBase();
				if (dict != null) {
					String base_id = dict.getBaseId();
					final ArticleKey article_key = new ArticleKey(base_id, word);
					sr = dict.getArticle(article_key);
				}
			}
			catch (Exception e) {
				LOG.debug("Error", e);
			}

			// Example: a word with no article in the current base goes to DictanActivity with only
			// article.word; a found article also passes its index and base name so
			// ArticleWebActivity can open it directly.
			if (sr == null) {
				// no article found, opening the word in DictanActivity
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(parent.getContext(), DictanActivity.class);
				intent.putExtra("article.word", word);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			else {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(parent.getContext(), ArticleWebActivity.class);
				intent.putExtra("article.word", word);
				intent.putExtra("article.index", sr.getArticleKey().getIndex());
				intent.putExtra("article.base.id", sr.getArticleKey().getBaseName());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			
			// Called after startActivity to suppress the transition, alongside
			// FLAG_ACTIVITY_NO_ANIMATION on the intent.
			overridePendingTransition(0, 0);
		}
		
		
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long itemId) {
			final TextView tv = (TextView) view.findViewById(R.id.list_item_text1);
			
			final String word = tv.getText().toString();
			
			if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
				// A new callback per long press carries this word and position; the previous
				// action mode is finished before the new one starts, so favoritesActionMode only
				// tracks the running mode.
				editCallbackRef.set(new FavoriteWordEditCallback(word, position, SelectWordActivity.this, favoriteWordController, SelectWordActivity.this.settings));

				finishFavoriteActionMode();
				favoritesActionMode = startActionMode(editCallbackRef.get());
			}
			else {
				ActionCallback<Integer> callback_action = new ActionCallback<Integer>() {
					// These ids are indexes into the choices array below, so both must keep the
					// same order; index 4, labelled as add, goes to openActionMenu, which on these
					// versions shows the add dialog.
					static final int CHOICE_REMOVE = 0;
					static final int CHOICE_EDIT = 1;
					static final int CHOICE_MOVE_DOWN = 2;
					static final int CHOICE_MOVE_UP = 3;
					static final int CHOICE_OPEN_MENU = 4;
				
					@Override
					public boolean onAction(int action_id, Integer result) {
						switch (result) {
							case CHOICE_REMOVE: {
								favoriteWordController.removeFavorite(word);
								break;
							}
							case CHOICE_EDIT: {
								favoriteWordController.showEditDialog(word);
								break;
							}
							case CHOICE_MOVE_DOWN: {
								favoriteWordController.moveDown(position);
								break;
							}
							case CHOICE_MOVE_UP: {
								favoriteWordController.moveUp(position);
								break;
							}
							case CHOICE_OPEN_MENU: {
								favoriteWordController.openActionMenu();
								break;
							}
						}
						return true;
					}
				}; 
				CharSequence[] choices = {
						getString(R.string.act_select_word_favorite_word_remove),
						getString(R.string.act_select_word_favorite_word_edit),
						getString(R.string.act_select_word_favorite_word_move_down),
						getString(R.string.act_select_word_favorite_word_move_up),
						getString(R.string.act_select_word_favorite_word_add)};
				DialogUtils.createChoiceDialog(SelectWordActivity.this, word, choices, callback_action).show();
			}
			
			// Returning true consumes the long press, so no tap is reported for the same touch.
			super.onItemLongClick(parent, view, position, itemId);
			
			return true;
		}
		
	}
	
	
	/**
	 * Long press on a recent word offers adding it to favorites: an action mode with
	 * WordOptionsCallback on Honeycomb and later, a one-item choice dialog before that.
	 */
	protected class RecentLongClickListener extends StyledListView.ItemClickListener {
		
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long itemId) {
			final TextView tv = (TextView) view.findViewById(R.id.list_item_text1);
			
			final String word = tv.getText().toString();

			if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
				ActionCallback<List<String>> callback_action = new ActionCallback<List<String>>() {
					@Override
					public boolean onAction(int action_id, List<String> favorites_word_list) {
						// The callback's list is shown only when non-null; the recent list
						// highlight is refreshed either way.
						if (favorites_word_list != null) {
							populateFavorites(favorites_word_list);
						}
						recentList.refreshHighlight();
						return true;
					}
				}; 

				WordOptionsCallback wordOptionsCallback = new WordOptionsCallback(word, SelectWordActivity.this, settings.getStore(), false, callback_action);
				recentActionMode = startActionMode(wordOptionsCallback);
			}
			else {
				ActionCallback<Integer> callback_action = new ActionCallback<Integer>() {
					// The only choice, index 0, matches the single entry of the choices array
					// below.
					static final int CHOICE_ADD_TO_FAVORITES = 0;
					
					@Override
					public boolean onAction(int action_id, Integer result) {
						switch (result) {
							case CHOICE_ADD_TO_FAVORITES: {
					            final FavoriteWordHelper.AddWordResult favorite_word_result = FavoriteWordHelper.addFavoriteWord(word, SelectWordActivity.this, settings.getStore());
					            // Favorites are redrawn only when the helper reports the word was
					            // added; the recent highlight is refreshed regardless.
					            if (favorite_word_result.isAdded()) {
									populateFavorites(favorite_word_result.getWords());
					            }
					            
								recentList.refreshHighlight();
								break;
							}
						}
						return true;
					}
				}; 

				CharSequence[] choices = {getString(R.string.act_select_word_favorite_word_add_to)};
				DialogUtils.createChoiceDialog(SelectWordActivity.this, word, choices, callback_action).show();
			}
			
			super.onItemLongClick(parent, view, position, itemId);
			
			return true;
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LOG.debug("Back is pressed, disabling animation");
		overridePendingTransition(0, 0); // don't play animation for closing the window
	}
	

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        // The activity has no tabs or lists until this layout is set, so every findViewById below
        // depends on it.
        setContentView(R.layout.select_word);

        final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
        
        tabHost = (TabHost) findViewById(R.id.word_list_tabhost);
        tabHost.setup();

        // Adding tabs
        tabHost.getTabWidget().setDividerDrawable(R.drawable.divider_horizontal_dim_dark_compat);
        // Tab ids "tab_words_1" (favorites) and "tab_words_2" (recent) must match the id checked
        // in setAddFavoriteVisible and the default in onCreateOptionsMenu.
        TabUtils.addTextTab(this, tabHost, "tab_words_1", getString(R.string.act_select_word_list_favorites), R.id.select_word_favorites_tab);
        TabUtils.addTextTab(this, tabHost, "tab_words_2", getString(R.string.act_select_word_list_recent), R.id.select_word_recent_tab);
        // The listener is registered before the saved tab is restored, so a tab change made during
        // restoring is handled like a user switch.
        tabHost.setOnTabChangedListener(new TabChangeHandler());
        
        final String tab = settings.getPathSetting(ConfigKeys.SELECT_WORD_LAST_TAB);
        TabUtils.selectTab(tabHost, tab);
        
        mainLayout = (LinearLayout) findViewById(R.id.act_word_list_main_layout);
        
        final FavoriteItemClickListener favorite_item_click_listener = new FavoriteItemClickListener();
        
        favoritesList = (StyledListView) findViewById(R.id.word_list_favorites);
    	favoritesList.setOnItemClickListener(favorite_item_click_listener);
		favoritesList.setOnItemLongClickListener(favorite_item_click_listener);
        // Lists are filled once here; later changes come from controller methods and callbacks
        // repopulating them.
        populateFavorites(settings.getStore().getFavoriteWords());

        recentList = (StyledListView) findViewById(R.id.word_list_recent);
    	// The favorites tap listener is reused, so tapping a recent word opens it the same way;
    	// only long presses differ between the lists.
    	recentList.setOnItemClickListener(favorite_item_click_listener);
		recentList.setOnItemLongClickListener(new RecentLongClickListener());
		populateRecent(settings.getStore().getRecentWords());
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so TabChangeHandler can update the add item on older versions.
		optionsMenu = menu;
		// Defaults to the favorites tab, so before any switch is saved the add item is visible.
		final String active_tab = settings.getStringSetting(ConfigKeys.SELECT_WORD_LAST_TAB, "tab_words_1");
		
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.words_favorite_menu, menu);

		final MenuItem menu_item = menu.findItem(R.id.add_favorite_word_item);
		
		// From Honeycomb the add item is always shown as an action bar button rather than in the
		// overflow.
		if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		setAddFavoriteVisible(menu, active_tab);

		LOG.debug("Options Menu Created");
		super.onCreateOptionsMenu(menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    // The action bar home button behaves like back, including the suppressed closing
		    // animation.
		    case android.R.id.home: {
				onBackPressed();
		    	return true;
			}    	
			case R.id.add_favorite_word_item: {
				favoriteWordController.openActionMenu();
				return true;
			}
		    default: {
		    	return super.onOptionsItemSelected(item);
			}
		}
	}


	@Override
	protected void onResume() {
		// Title, orientation, background and list styles are reapplied on every resume, so changes
		// made in other screens show up when returning.
		super.onResume();
		
		setTitle(localize("Dictan") + " - " + getString(R.string.act_select_word_title));
		
		settings.applyOrientation();
		applyBackground();
		applyListStyles();
	}
	
	
	/**
	 * Every change is written to the settings store first and then mirrored in favoritesList;
	 * positions are indexes into the displayed list, which is filled from the store's favorite
	 * list.
	 */
	public class FavoriteWordController {
		/**
		 * Example: selectedPosition 3 with a non-null store result swaps rows 3 and 2 at once,
		 * then posts highlighting and scrolling to row 2 so they run after the list handles the
		 * swap, and returns 2. If the store returns null, the view is untouched and 3 is returned.
		 */
		public int moveUp(int selectedPosition) {
			int destination = selectedPosition;
			if (settings.getStore().moveFavoriteUp(selectedPosition) != null) {
				destination = selectedPosition - 1;
				if (destination >= 0) {
					favoritesList.swapItems(selectedPosition, destination);
					final int finalDestination = destination;
					favoritesList.post(new Runnable() {
						@Override
						public void run() {
							favoritesList.setHighlightedItem(finalDestination);
							favoritesList.smoothScrollToPosition(finalDestination);
						}
					});
				}
			}
			return destination;
		}
		
		
		/**
		 * Starts the edit action mode with no word and position 0, the form used for adding a
		 * word; older versions show the input dialog instead.
		 */
		public void openActionMenu() {
			if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
				editCallbackRef.set(new FavoriteWordEditCallback(null, 0, SelectWordActivity.this, favoriteWordController, settings));
				
				finishFavoriteActionMode();
				favoritesActionMode = startActionMode(editCallbackRef.get());
			}
			else {
				showAddDialog();
			}
		}
		
		
		public void removeFavorite(String word) {
            // The store returns the updated list, which is shown before the confirmation message;
            // a null result keeps the current list on screen.
            List<String> favorites_word_list = settings.getStore().removeFavoriteWord(word);
            populateFavorites(favorites_word_list);
            Dialogs.showMessage(SelectWordActivity.this, getString(info.garnolin.dictan.R.string.act_select_word_favorite_word_removed) + ": " + word);
		}
		
		
		/**
		 * An empty previousWord means add; an empty newWord or an unchanged word does nothing.
		 * Example: renaming "cat" to "dog" replaces it at the same index and saves the list; if
		 * "cat" is no longer in the store, nothing is saved but the list is still redrawn and the
		 * message shown.
		 */
		public void editFavorite(String previousWord, String newWord) {
			if (TextUtils2.isEmpty(previousWord)) {
				if (TextUtils2.isNotEmpty(newWord)) {
					addFavorite(newWord);
				}
			}
			else {
		        if (TextUtils2.isNotEmpty(newWord)) {
		        	if (!previousWord.equals(newWord)) {
		        		List<String> favorite_words = settings.getStore().getFavoriteWords();
		        		final int index = favorite_words.indexOf(previousWord);
		        		if (index >= 0) {
		        			favorite_words.set(index, newWord);
		        			settings.getStore().setFavoriteWords(favorite_words);
		        		}
		                populateFavorites(favorite_words);
			            Dialogs.showMessage(SelectWordActivity.this, localize("'" + previousWord + "' " + getString(info.garnolin.dictan.R.string.act_select_word_favorite_word_edited)) + " '" + newWord + "'");
		        	}
		        }
			}
		}
		
		
		/**
		 * Like moveUp, but the swap also runs inside the posted runnable, so the view changes
		 * after this method returns. Example: position 3 returns 4 when the store accepts the
		 * move, and 3 when it returns null.
		 */
		public int moveDown(final int selectedPosition) {
			int destination = selectedPosition;
			if (settings.getStore().moveFavoriteDown(selectedPosition) != null) {
				destination = selectedPosition + 1;
				if (destination >= 0) {
					final int finalDestination = destination;
					favoritesList.post(new Runnable() {
						@Override
						public void run() {
							favoritesList.swapItems(selectedPosition, finalDestination);
							favoritesList.setHighlightedItem(finalDestination);
							favoritesList.smoothScrollToPosition(finalDestination);
						}
					});
				}
			}
			return destination;
		}
		
		
		/**
		 * Shows an empty input dialog; the entered text goes to addFavorite, and the suggestions
		 * flag decides whether the input gets search suggestions.
		 */
		protected void showAddDialog() {
			ActionCallback<String> callback_action = new ActionCallback<String>() {
				@Override
				public boolean onAction(int action_id, String new_word) {
					addFavorite(new_word);
					return true;
				}
			};
			final AlertDialog dialog = DialogUtils.createInputDialog(SelectWordActivity.this,
					getString(info.garnolin.dictan.R.string.act_select_word_favorite_word_add_dialog_title),
					null, null, settings.isFlagSet(ConfigKeys.SEARCH_SUGGESTIONS), callback_action);
			// Requested before show so the keyboard opens together with the dialog.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog.show();
		}
		
		
		/**
		 * Same dialog as showAddDialog but prefilled with the word; the result goes to
		 * editFavorite with the old word, so a rename keeps the word's place in the list.
		 */
		public void showEditDialog(final String word) {
			ActionCallback<String> callback_action = new ActionCallback<String>() {
				@Override
				public boolean onAction(int action_id, String new_word) {
					editFavorite(word, new_word);
					return false;
				}
			};
			final AlertDialog dialog = DialogUtils.createInputDialog(SelectWordActivity.this,
					getString(info.garnolin.dictan.R.string.act_select_word_favorite_word_add_dialog_title),
					null, word, settings.isFlagSet(ConfigKeys.SEARCH_SUGGESTIONS), callback_action);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog.show();
		}
		
		
		/**
		 * The helper adds the word to the store; the list is redrawn only when it reports an
		 * addition, and the recent highlight is refreshed in both cases.
		 */
		public void addFavorite(String newWord) {
            final FavoriteWordHelper.AddWordResult result = FavoriteWordHelper.addFavoriteWord(newWord, SelectWordActivity.this, settings.getStore());
            if (result.isAdded()) {
            	populateFavorites(result.getWords());
            }
            
            recentList.refreshHighlight();
		}
		
	}

}
