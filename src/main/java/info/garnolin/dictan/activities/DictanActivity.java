package info.garnolin.dictan.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.common.core.model.WordDetails;
import info.garnolin.common.core.lists.FilteredWordList;
import info.garnolin.common.core.lists.IndexedResults;
import info.garnolin.common.core.lists.WordList;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.core.common.io.FileUtils;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.core.events.callbacks.ActionCallback;
import info.garnolin.android.font.Font;
import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.system.InputTypeUtils;
import info.garnolin.android.system.PermissionUtils;
import info.garnolin.android.views.StatefulEditText;
import info.garnolin.android.views.StyledListView;
import info.garnolin.android.views.adapter.Mapper;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.wordactions.WordOptionsCallback;
import info.garnolin.dictan.ui.Dialogs;
import info.garnolin.dictan.ui.DialogUtils;
import info.garnolin.dictan.ui.FavoriteWordHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main dictionary activity: word input, word list and word search
 */
public class DictanActivity extends BaseMenuActivity {

	/**
	 * Logger instance
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Word input text box
	 */
	protected StatefulEditText searchInput;

	/**
	 * Word list
	 */
	protected StyledListView wordList;

	/** Layout, containing search bar and buttons */
	protected LinearLayout searchLayout;

	/** Layout, containing found word list control */
	protected LinearLayout wordListLayout;

	/**
	 * Data listener of the input text
	 */
	protected final InputTextWatcher inputWatcher = new InputTextWatcher();

	/**
	 * Application message handler
	 */
	protected final Handler handler = new MessageHandler();

	/**
	 * Not null when a search result list is shown instead of the base word list
	 */
	protected IndexedResults<String, String> currentResults = null;

	/**
	 * Currently shown action mode, if any
	 */
	protected ActionMode actionMode = null;

	/**
	 * If true, then there are correct permissions, so we can continue app loading. If false, we should print error
	 * message and close application after user accepts permission message
	 */
	protected AtomicBoolean permissionsOk = new AtomicBoolean(true);

	/**
	 * Ctor
	 */
	public DictanActivity() {
		super();
		log.trace("Dictan Activity Constructor is called");
	}

	/**
	 * Shows the word list of the loaded base and updates the title
	 * 
	 * @param wordList
	 *            Words to show
	 */
	private void showWords(List<String> wordList) {
		setWordAdapter(wordList);
		// The title reads "<base title> - Dictan".
		setTitle(settings.getCurrentBase().getBasePropertiesInfo().getTitle() + " - " + localize("Dictan"));

		// re-apply the current input so the list scrolls to the typed word
		inputWatcher.onTextChanged(searchInput.getText(), 0, 0, 0);
	}

	/**
	 * Searches in the every base and shows result in the found word list using special adapter
	 * 
	 * @param query
	 *            Input query to process
	 */
	private void searchWords(String query) {
		closeActionMode();

		// An empty query runs no search and leaves the current list shown. The action mode is
		// still closed.
		if (query.length() > 0) {
			List<SearchResult> searchResults = settings.getSearchManager().searchAllBases(query, false);

			// Show results
			currentResults = new WordResultList(searchResults);
			Dialogs.showNotification(this, getString(R.string.info_notification_found_words, currentResults.size()));
			setWordAdapter(currentResults);
			log.debug("Articles Shown: {}", searchResults.size());
		}
	}

	/**
	 * Sets the adapter to word list from the passed word list
	 * 
	 * @param items
	 *            Words to show, or null to remove the adapter
	 */
	private void setWordAdapter(List<String> items) {
		if (items != null) {
			StyledArrayAdapter adapter = new StyledArrayAdapter(this, R.layout.list_item_word,
					R.id.list_item_text1, items);

			wordList.setAdapter(adapter);
		} else {
			wordList.setAdapter(null);
		}

	}

	/**
	 * A dummy method for localizing text.
	 * 
	 * @param text
	 *            Default text required to be localized
	 * @return The passed text unchanged
	 */
	private String localize(String text) {
		return text;
	}

	/**
	 * Applies theme parameters to the activity
	 */
	protected void applyTheme() {
		// applies according theme
		settings.applyTheme();
		// Only DARK and LIGHT are handled. Any other value leaves the backgrounds and cache hint
		// as they were.
		switch (settings.getColorStyle()) {
		case DARK:
			wordListLayout.setBackgroundColor(Color.BLACK);
			searchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_black));
			wordList.setCacheColorHint(Color.BLACK);
			break;
		case LIGHT:
			wordListLayout.setBackgroundColor(Color.WHITE);
			searchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_light));
			wordList.setCacheColorHint(getResources().getColor(R.color.gray_light_2));
			break;
		}

		// applies the font
		Font font = settings.getWordListFont();
		wordList.setStyleParameters(new StyleParameters(settings.getColorStyle(), font.getTypeface(), font.getSize(),
				getResources().getColor(R.color.gray_font)));
		wordList.setFastScrollEnabled(true);
		wordList.refreshHighlight();
		searchInput.setTypeface(font.getTypeface());

		// input type depends on the search suggestions setting
		InputTypeUtils.setSuggestionsInputType(searchInput, settings.isFlagSet(ConfigKeys.SEARCH_SUGGESTIONS));
	}

	/**
	 * Saves path to the last dictionary file in the app shared preferences.<br>
	 * If path is valid, then it updates recent opened bases.
	 * 
	 * @param baseFilePath
	 *            Path to the base file
	 */
	protected void rememberBasePath(String baseFilePath) {
		// A blank path is neither stored nor added to the recent bases.
		if (TextUtils2.isNotBlank(baseFilePath)) {

			// save new path
			log.debug("Saving Last Dictionary File Path: {}", baseFilePath);
			// commit writes synchronously, so the path is stored before the recent base list is
			// updated.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString(ConfigKeys.FS_FILE_LAST.getKey(), baseFilePath).commit();

			// add recent base path
			log.debug("Adding Recent Base File Path: {}", baseFilePath);
			settings.getRecentBases().add(baseFilePath);
		}
	}

	/**
	 * @return Path to the last opened dictionary file if it still exists, otherwise null
	 */
	protected String getLastBasePath() {

		// Get the last opened dictionary
		String basePath = settings.getPathSetting(ConfigKeys.FS_FILE_LAST);
		log.debug("Determined last dictionary file path: {}", basePath);

		// Check file existence
		if (basePath != null && basePath.length() != 0) {
			File baseFile = new File(basePath);
			log.debug("Determined last base file existence: {}", baseFile.exists());
			if (baseFile.exists()) {
				return basePath;
			}
		}

		return null;
	}

	/**
	 * Closes the current action mode, if any
	 */
	public void closeActionMode() {
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}

	/**
	 * Loads a dictionary base if none is loaded yet.
	 */
	protected void loadBase() {
		// This does nothing when a dictionary is already current, so repeated resumes do not
		// reopen the base.
		Dictionary currentDictionary = settings.getCurrentBase();

		if (currentDictionary != null) {
			return;
		}

		// [Android 6+] Check & request permissions
		PermissionUtils.requestStoragePermission(this);

		// verify the working directory
		if (!FileUtils.checkWorkDirectory(settings.getPathSetting(ConfigKeys.FS_DIR_WORK_LAST),
				settings.getPathSetting(ConfigKeys.FS_DIR_WORK), true)) {
			onBaseLoadFailed();
			return;
		}

		// get dictionary path in the modifiable scope
		String dictionaryFilePath = settings.findDictionaryFilePath();

		// no dictionary files in the working directory
		if (dictionaryFilePath == null) {
			// With no dictionary file only the dialog is shown, and onBaseLoadFailed is not
			// called.
			DialogUtils
					.showErrorDialog(
							this,
							null,
							getString(R.string.info_warn_dict_no_dictionary_files,
									settings.getPathSetting(ConfigKeys.FS_DIR_WORK)), null, false, null);
			return;
		}

		try {
			settings.openBase(dictionaryFilePath, handler);
		} catch (Exception ex) {
			DialogUtils
					.showErrorDialog(this, "Error", ex.toString(), null, true, null);
			onBaseLoadFailed();
		}
	}

	/**
	 * Leaves the screen without a base when none could be opened
	 */
	protected void onBaseLoadFailed() {
		settings.setCurrentBase(null);
		setWordAdapter(null);
	}

	@Override
	protected void finalize() throws Throwable {
		log.debug("Dictan: finalize");
		super.finalize();
	}

	@Override
	public void finish() {
		super.finish();
		log.debug("Activity is finished");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		log.debug("Back is pressed, disabling animation");
		// Passing zero for both resources turns off the closing transition, matching the
		// no-animation flag used when an article opens.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		log.debug("DICTAN ACTIVITY | CONFIG CHANGED");
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any failure while creating the activity is shown in a dialog instead of ending the
		// activity.
		try {
			log.debug("Dictan: onCreate, instance: {}", savedInstanceState);

			super.onCreate(savedInstanceState);

			// Load main activity layout
			setContentView(R.layout.dictan);

			searchLayout = (LinearLayout) findViewById(R.id.search_layout);
			wordListLayout = (LinearLayout) findViewById(R.id.word_list_layout);

			// bind words list
			wordList = (StyledListView) findViewById(R.id.word_list);
			WordItemListener wordListener = new WordItemListener();
			wordList.setOnItemClickListener(wordListener);
			wordList.setOnItemLongClickListener(wordListener);

			// scroll the word list when the input text is changed
			searchInput = (StatefulEditText) findViewById(R.id.input_translation_text);
			searchInput.addTextChangedListener(inputWatcher);

			// open the selected word on enter
			searchInput.setOnKeyListener(new EnterKeyListener());

			// bind search and clear buttons at search bar
			SearchButtonListener searchListener = new SearchButtonListener();
			((ImageButton) findViewById(R.id.input_local_search_button))
					.setOnClickListener(searchListener);

			ImageButton globalSearchButton = ((ImageButton) findViewById(R.id.input_global_search_button));
			// The listener is bound only when multi-base search is enabled, so a hidden button
			// never triggers a global search.
			if (settings.isFlagSet(ConfigKeys.SEARCH_MULTIBASE_ENABLED)) {
				globalSearchButton.setOnClickListener(searchListener);
			} else {
				// global search is disabled in the settings
				globalSearchButton.setVisibility(View.GONE);
			}

			((ImageButton) findViewById(R.id.input_del_button)).setOnClickListener(new ClearButtonListener());

			Dictionary currentDictionary = settings.getCurrentBase();

			// An already loaded base is listed at once. Otherwise the last base is opened, and its
			// words are listed when the handler receives code 1.
			if (currentDictionary != null && currentDictionary.isLoaded()) {
				log.debug("Create Dictan: Base is already loaded");
				showWords(currentDictionary.getArticleTitles());
			} else {
				String basePath = getLastBasePath();

				if (basePath != null) {
					settings.openBase(basePath, handler);
					settings.applyOrientation();
				}
			}
		} catch (Throwable thr) {
			log.debug("Error", thr);
			DialogUtils.showErrorDialog(this, "Error", thr.toString(), null, true, null);
		}
	}

	@Override
	protected void onDestroy() {
		log.debug("Dictan: onDestroy");

		super.onDestroy();

		// The adapter is removed so the list drops its reference to the word list.
		setWordAdapter(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		log.debug("Dictan: onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		log.debug("Pause!");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Either way nothing more is loaded in this process. A granted permission ends the process
		// at once, and a refusal sets the flag checked in onResume.
		if (PermissionUtils.hasStoragePermission(this)) {
			// permission granted, the process is terminated
			System.exit(-1);
		} else {
			// permission not granted, an error is shown on resume
			permissionsOk.set(false);
		}
	}

	@Override
	protected void onResume() {
		log.debug("Dictan: onResume");
		super.onResume();

		// The flag starts true and is cleared only by a refused permission. While it is false,
		// resuming, theming and loading are all skipped, and confirming the dialog exits.
		if (!permissionsOk.get()) {
			// user didn't allow the necessary permissions - close
			// application

			DialogUtils.showErrorDialog(this, null, getString(R.string.info_error_no_permissions),
					null, false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
			return;
		}

		settings.applyOrientation();

		applyTheme();

		Bundle extras = getIntent().getExtras();

		// With no extras, loadBase runs, and it does nothing when a dictionary is already current.
		if (extras == null) {
			loadBase();

			log.debug("On Resume | Returned | No Extras");
			return;
		} else {
			if (extras.getString("article.word") != null) {
				String word = extras.getString("article.word");
				log.info("Received word for input: {}", word);
				searchInput.setText(word);
			}

			// The base to open arrives under the key of FS_DIR_WORK_LAST. Without it, only the
			// passed word, if any, is applied.
			String basePath = extras.getString(ConfigKeys.FS_DIR_WORK_LAST.getKey());
			if (basePath == null) {
				log.debug("On Resume | Returned | No base path");
				return;
			} else {
				Dictionary currentDictionary = settings.getCurrentBase();
				if (currentDictionary != null) {
					// The same base is already open, so nothing is reopened. Any passed word has
					// already been put into the input.
					if (basePath.equals(currentDictionary.getBasePropertiesInfo().getPath())) {
						// base is already loaded, so we can skip
						return;
					}

					// The old words are detached from the list before the current dictionary is
					// cleared and the new base is opened, so no adapter keeps the old base's words
					// while the new one loads.
					setWordAdapter(Collections.emptyList());

					settings.setCurrentBase(null);
				}

				setWordAdapter(null);
				System.gc();

				try {
					// Failures are shown in a dialog and the activity stays open without a base.
					settings.openBase(basePath, handler);
				} catch (Throwable ex) {
					DialogUtils.showErrorDialog(this, "Error", ex.toString(), null, true,
							null);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		log.debug("SAVING INSTANCE STATE OF DICTAN ACTIVITY");
	}

	/**
	 * Word list of the search results, displays the details of each found word
	 */
	protected class WordResultList extends WordList implements Mapper {

		public WordResultList(List<SearchResult> values) {
			super(values);
		}

		@Override
		public Object map(int index) {
			return getDisplayText(index);
		}

		/**
		 * @param index
		 *            Index of the element
		 * @return Modified text for word result list
		 */
		public String getDisplayText(int index) {
			String word = getWord(index);
			// Details are looked up on every call, once for each shown row.
			WordDetails wordDetails = settings.getStore().getWordDetails(word);

			String displayText = null;

			if (wordDetails != null) {
				String dateStr = wordDetails.getDate();
				// Only a date value with exactly one "T" adds a suffix, the part before the "T". A
				// value with no "T" or with several adds nothing.
				String[] dateArr = (dateStr != null) ? dateStr.split("T") : new String[] {};
				String datedVisitStr = (dateArr.length == 2) ? " | " + dateArr[0] : "";
				String sessionCountStr = wordDetails.getSessionCount();
				String articleTitle = wordDetails.getArticleTitle();

				// The result reads "sessions | article title" with an optional " | day" part, for
				// example "3 | Title". It is null when the search manager has no details for the
				// word.
				displayText = sessionCountStr + " | " + articleTitle + datedVisitStr;
			}

			return displayText;
		}
	}

	/**
	 * Handles messages from other threads
	 */
	protected class MessageHandler extends Handler {
		/**
		 * Shows an error dialog
		 * 
		 * @param message
		 *            Error messages
		 */
		protected void showError(String message) {
			DialogUtils.showErrorDialog(DictanActivity.this,
					getString(R.string.info_error_dialog_title), message, null, true, null);
		}

		@Override
		public void handleMessage(Message msg) {

			log.debug("Handling a message: {}", msg.toString());

			switch (msg.what) {
			// A load error carries its text under "dictFilePathError" in the message data.
			case -1:
				String errorMessage = msg.getData().getString("dictFilePathError");
				showError(errorMessage);
				break;
			// The base has been opened. Its path is stored, it is added to the search manager, and
			// its words are listed. Other message codes only reach the superclass.
			case 1:
				Dictionary dictionary = settings.getCurrentBase();
				if (dictionary != null) {
					rememberBasePath(dictionary.getBasePropertiesInfo().getPath());
					settings.getSearchManager().setDefaultBaseReader(dictionary);
				}
				// With no current dictionary the call below throws, and the error is shown in a
				// dialog instead of the list.
				try {
					showWords(dictionary.getArticleTitles());
				} catch (Exception ex) {
					log.debug("Error", ex);
					showError(ex.toString());
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Scrolls the word list to the typed text
	 */
	protected class InputTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// The action mode closes on every text change, even before a base is loaded.
			closeActionMode();

			Dictionary dictionary = settings.getCurrentBase();
			if (dictionary == null || !dictionary.isLoaded()) {
				return;
			}

			// Text set while the watcher is disabled neither scrolls the list nor leaves the
			// search results, so the results stay visible after a result is clicked.
			if (!searchInput.isTextWatcherEnabled()) {
				// the text is being set programmatically
				return;
			}

			int position;
			// Empty input, or a lookup that throws, selects position 0.
			if (s.length() > 0) {
				try {
					position = dictionary.findArticleIndex(s.toString(), true);
				} catch (DictionaryException ex) {
					log.debug("Error", ex);
					position = 0;
				}
			} else {
				position = 0;
			}

			log.debug("TextWatcher | Input Text List Index: {}", position);

			// show word list again
			if (currentResults != null) {
				setWordAdapter(dictionary.getArticleTitles());
				currentResults = null;
			}

			// select the suggested word once the list is updated
			final int selection = position;
			wordList.post(new Runnable() {
				@Override
				public void run() {
					wordList.setSelection(selection);
				}
			});
		}
	}

	/**
	 * Opens the word closest to the input text when enter is pressed
	 */
	protected class EnterKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// A missing view or event is not consumed and is passed on.
			if (v == null || event == null) {
				log.warn("One of the values is null, returning. View: {}, KeyEvent: {}", v, event);
				return false;
			}

			log.debug("InputTextKeyListener is triggered: {}", event.getAction());

			EditText view = (EditText) v;

			// If the event is a key event on the "enter" button
			if (keyCode == KeyEvent.KEYCODE_ENTER) {

				// Perform action on key release
				if (event.getAction() == KeyEvent.ACTION_UP) {

					log.debug("InputTextKeyListener | Enter pressed {} {}", event.getAction(), v);

					String word = (view.getText() != null && view.getText().toString() != null) ? view
							.getText().toString().trim() : "";

					// Blank or whitespace-only input swallows enter without opening anything.
					if (word.length() == 0) {
						return true;
					}

					int selectedWordIndex = 0;

					try {
						selectedWordIndex = settings.getCurrentBase().findArticleIndex(word, true);
					} catch (Exception e) {
						log.debug("Error", e);
						// A failed lookup returns false, leaving the event unconsumed, so enter
						// gets its default handling.
						return false;
					}

					log.debug("InputTextKeyListener | Input Text Index: {}", selectedWordIndex);

					// The index is in the base, so its word list is shown again in place of results.
					if (currentResults != null) {
						setWordAdapter(settings.getCurrentBase().getArticleTitles());
						currentResults = null;
					}

					// This clamps an index past the end of the list to the last position. A lookup
					// for a word that sorts after every entry then opens the last word.
					if (selectedWordIndex >= wordList.getCount()) {
						selectedWordIndex = wordList.getCount() - 1;
					}

					log.trace("InputTextKeyListener | Selected View: {} {} {}",
							wordList.getSelectedView(), wordList.getSelectedItemPosition(),
							wordList.getSelectedItemId());

					// Get selected word
					String selectedWord = (String) wordList.getItemAtPosition(selectedWordIndex);

					// emulate a click on a list item holding the selected word
					TextView textView = new TextView(v.getContext());
					textView.setId(R.id.list_item_text1);
					textView.setText(selectedWord);

					LinearLayout emulatedView = new LinearLayout(v.getContext());
					emulatedView.addView(textView);

					wordList.performItemClick(emulatedView, selectedWordIndex, selectedWordIndex);
				}
				// Enter is consumed on key down as well as key up, so only this handler reacts to
				// it. The lookup and click happen only on release.
				return true;
			}

			return false;
		}
	}

	/**
	 * Handles clicking on the one of the buttons in search bar
	 */
	protected class SearchButtonListener implements View.OnClickListener {

		/**
		 * Searches in all opened bases and displays the result
		 */
		public void searchFromInput() {
			final String query = searchInput.getText().toString();
			searchWords(query);
		}

		/**
		 * Searches in current base and displays result
		 */
		public void searchLocal() {
			closeActionMode();

			Dictionary dictionary = settings.getCurrentBase();
			if (dictionary != null && dictionary.isLoaded()) {

				if (dictionary.getBasePropertiesInfo().isLikeSearchSupported()) {
					CharSequence query = searchInput.getText();

					if (query.length() > 0) {
						try {

							int selectiveWlSize = settings.getIntSetting(
									ConfigKeys.SEARCH_SELECTIVE_WL_SIZE);

							// One word more than the configured limit is requested, so a full
							// extra row shows that the match was cut off. With a limit of 100, 101
							// words are asked for, and 101 coming back means "more than 100".
							Map reduced = dictionary.findArticles("%" + query.toString()
									+ "%", selectiveWlSize + 1);

							if (reduced != null) {
								log.debug("Reduced list size: {}", reduced.size());

								String baseId = dictionary.getBaseName();
								FilteredWordList reducedWordList = new FilteredWordList(reduced, baseId);

								String notificationText;
								// Only the extra probe word can push the size past the limit. That
								// word is dropped, and the notification reports the limit instead
								// of an exact count.
								if (reducedWordList.size() > selectiveWlSize) {

									if (reducedWordList.size() > 0) {
										// one more word than the limit was requested, drop it
										reducedWordList.removeLast();
									}

									notificationText = getString(
											R.string.info_notification_found_more_words, selectiveWlSize);
								} else {
									notificationText = getString(
											R.string.info_notification_found_words, reducedWordList.size());
								}

								Dialogs.showNotification(DictanActivity.this, notificationText);

								currentResults = reducedWordList;
								setWordAdapter(currentResults);
							} else {
								log.error("Reduced list is null what is not expected");
							}
						} catch (Exception e) {
							log.debug("Error", e);
						}
					}
				} else {
					Dialogs.showNotification(DictanActivity.this,
							getString(R.string.info_warn_db_like_not_supported));
				}
			}
		}

		@Override
		public void onClick(View v) {

			// One listener serves both search buttons, so the action is picked by view id.
			switch (v.getId()) {
			case R.id.input_global_search_button:
				searchFromInput();
				break;
			case R.id.input_local_search_button:
				searchLocal();
				break;
			}
		}
	}

	/**
	 * Handles clicking on the clear button
	 */
	protected class ClearButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			searchInput.setText("");
			// Focus is requested first, because the input method shows the keyboard only for the
			// focused view.
			searchInput.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) DictanActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(searchInput, 0);
			closeActionMode();
		}
	}

	/**
	 * Handles clicking on the some word item in the list
	 */
	protected class WordItemListener extends StyledListView.ItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			log.trace("List item clicked: {} {} {} {}", parent, view, position, id);
			super.onItemClick(parent, view, position, id);

			closeActionMode();

			TextView textView = (TextView) view.findViewById(R.id.list_item_text1);
			String clickedWord = textView.getText().toString();

			log.debug("Clicked Word: {}, Base: {}", clickedWord, settings.getCurrentBase());

			// disable watcher so clearing of the input would not perform
			// scrolling to the 0 idx item
			searchInput.setTextWatcherEnabled(false);
			searchInput.setText("");
			searchInput.append(clickedWord);
			searchInput.setTextWatcherEnabled(true);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(parent.getContext(), ArticleWebActivity.class);

			// By default the list position is the word index in the current base.
			int clickedWordNum = position;

			String activeBaseId = settings.getCurrentBase().getBaseName();

			// search results map the position to the word index and base of the result
			if (currentResults != null) {
				clickedWordNum = currentResults.getWordIndex(position);
				activeBaseId = currentResults.getBaseId(position);
			}

			log.debug("Clicked Word Number: {}, Base ID: {}", clickedWordNum, activeBaseId);

			intent.putExtra("article.word", clickedWord);
			intent.putExtra("article.index", clickedWordNum);
			intent.putExtra("article.base.id", activeBaseId);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			TextView textView = (TextView) view.findViewById(R.id.list_item_text1);
			final String clickedWord = textView.getText().toString();

			// From API level 11 the word options appear in a contextual action mode. Below that, a
			// choice dialog offers only "add to favorites".
			if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {

				// callback to interact with contextual action mode
				ActionCallback<List<String>> wordListListener = new ActionCallback<List<String>>() {
					@Override
					public boolean onAction(int id, List<String> textList) {

						// This runs the same multi-base search as the global search button. Any
						// other item refreshes the highlight of the list.
						if (id == R.id.searh_all_bases_item) {
							// same as pressing the global search button
							searchWords(clickedWord);
							return true;
						}

						wordList.refreshHighlight();
						return true;
					}
				};

				WordOptionsCallback actionModeCallback = new WordOptionsCallback(
						clickedWord, DictanActivity.this, settings.getStore(), true, wordListListener);

				// Kept so closeActionMode can finish it on the next click, search or text change.
				actionMode = startActionMode(actionModeCallback);

			} else {

				// callback to interact with the choice dialog
				ActionCallback<Integer> dialogChoiceListener = new ActionCallback<Integer>() {

					@Override
					public boolean onAction(int id, Integer choiceIndex) {

						// Index 0 is the only choice offered, adding the word to favorites.
						if (choiceIndex == 0) {
							FavoriteWordHelper.addFavoriteWord(clickedWord,
									DictanActivity.this, settings.getStore());
						}
						return true;
					}
				};

				// available word actions
				CharSequence[] choices = new CharSequence[] { getString(R.string.act_select_word_favorite_word_add_to) };

				DialogUtils.createChoiceDialog(
						DictanActivity.this, clickedWord, choices, dialogChoiceListener).show();
			}

			// event handled
			super.onItemLongClick(parent, view, position, id);
			return true;
		}
	}
}
