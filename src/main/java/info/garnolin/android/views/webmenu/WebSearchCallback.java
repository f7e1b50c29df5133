/*
 * Runs a find-in-page bar inside an action mode over the web view. Creating the mode inflates a
 * text field with next and previous buttons, focuses the field and shows the keyboard. A shared
 * listener turns Enter and the buttons into searches: a new query highlights all matches, and
 * repeating the same query steps to the next or previous match. Destroying the mode hides the
 * keyboard, clears matches and focus, and ends the web view's search mode.
 */
package info.garnolin.android.views.webmenu;

import android.content.Context;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.system.InputTypeUtils;
import info.garnolin.android.views.ExtWebView;
import info.garnolin.dictan.R;

public class WebSearchCallback implements ActionMode.Callback {

	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(WebSearchCallback.class);

	private final ExtWebView webView;



	public WebSearchCallback(ExtWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// No menu items are added, so the bar's buttons are handled by SearchListener instead.
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		final View searchView = LayoutInflater.from(webView.getContext()).inflate(R.layout.cab_ext_web_search, null);
		final EditText searchText = (EditText) searchView.findViewById(R.id.cab_web_search_text);

		// Enforce clear text input mode
		InputTypeUtils.setSuggestionsInputType(searchText, false);

		// One listener serves the field and both buttons, so they share one lastQuery.
		final SearchListener listener = new SearchListener(searchText);
		searchText.setOnKeyListener(listener);

		final ImageButton nextButton = (ImageButton) searchView.findViewById(R.id.cab_web_search_next_button);
		final ImageButton prevButton = (ImageButton) searchView.findViewById(R.id.cab_web_search_prev_button);
		nextButton.setOnClickListener(listener);
		prevButton.setOnClickListener(listener);

		mode.setCustomView(searchView);

		searchText.requestFocus();

		final Context ctx = webView.getContext();
		((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchText, 0);

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

		// Hide soft input in UI
		final Context ctx = webView.getContext();
		((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(webView.getWindowToken(), 0);
		webView.clearMatches();
		webView.clearFocus();
		webView.finishSearchMode(false);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}



	protected class SearchListener implements View.OnClickListener, View.OnKeyListener {

		/**
		 * Null until the first search, so the first non-empty query always runs a full find.
		 */
		private String lastQuery;
		private final EditText searchText;

		public SearchListener(EditText searchText) {
			this.searchText = searchText;
		}

		private void search(String query, boolean isForward) {

			// Empty text is ignored and leaves lastQuery unchanged.
			if (query.length() < 1) {
				return;
			}

			// Example: entering cat and pressing Enter highlights all matches; pressing Enter
			// again with cat moves forward, and the previous button moves back.
			if (query.equals(lastQuery)) {
				
				webView.findNext(isForward);
				log.debug("Find word: {}", query);
			}
			else {

				Context ctx = webView.getContext();
				((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(webView.getWindowToken(), 0);

				// The asynchronous find is used from Jelly Bean on, and older API levels fall back
				// to the blocking findAll.
				if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
					webView.findAllAsync(query);
				}
				else {
					//noinspection deprecation
					webView.findAll(query);
				}
				log.info("Find all", query);
			}

			// Stored after either branch, so the next identical query steps through the matches
			// instead of searching again.
			this.lastQuery = query;
		}

		@Override
		public void onClick(View button) {
			
			final String query = searchText.getText().toString();

			final boolean isForward;
			
			switch (button.getId()) {
			case R.id.cab_web_search_next_button:
				isForward = true;
				break;
			case R.id.cab_web_search_prev_button:
				isForward = false;
				break;
			default:
				// Clicks from any other view are ignored.
				return;
			}

			search(query, isForward);
		}

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			
			// Only the release of Enter searches, so one press does not search on both key down
			// and key up; returning true consumes it.
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
				
				search(searchText.getText().toString(), true);

				return true;
			}

			return false;
		}
	}
}
