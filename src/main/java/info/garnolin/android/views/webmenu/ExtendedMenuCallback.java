package info.garnolin.android.views.webmenu;

import android.support.v4.view.MenuItemCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.views.ExtWebView;
import info.garnolin.dictan.R;
import info.garnolin.dictan.ui.ActivityHelper;

/**
 * Action mode callback for selected text in the web view. In mode 1 no menu is shown and the
 * selection goes straight to dictionary search.
 */
public class ExtendedMenuCallback implements ActionMode.Callback {

	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ExtendedMenuCallback.class);

	private final ExtWebView webView;
	private final int mode;
    private final ActivityHelper helper;
	private boolean clearFocusOnDestroy = true;



	public ExtendedMenuCallback(int mode, ExtWebView webView, ActivityHelper helper) {
		this.mode = mode;
		this.webView = webView;
        this.helper = helper;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		// Invoke the selection handler after the web view performed with DOM to collect the data
		final int itemId = item.getItemId();

		if (itemId == R.id.ext_webview_select_all) {
			webView.evaluateJavascript(
	        		"javascript:(function selectAllText() {"
	        	    +"if (window.getSelection) {"
	        	    +"var selection = window.getSelection();"
	        	    +"selection.removeAllRanges();"
	        	    +"var range = document.createRange();"
	        	    +"range.selectNodeContents(document.body);"
	        	    +"selection.addRange(range);}})()", null);
			// Select all leaves the action mode open on the new selection, so the web view keeps
			// focus when the mode later ends.
			clearFocusOnDestroy = false;
		}
		else {
			// The selection is read asynchronously. SelectionCallback acts on the result using the
			// clicked item id.
			webView.evaluateJavascript(
		        		"javascript:(function getSelectedText() {"
		        	    +"var txt = null;"
		        	    +"if (window.getSelection) {"
		        	    +"txt = window.getSelection().toString();"
		        	    +"} else if (window.document.getSelection) {"
		        	    +"txt = window.document.getSelection().toString();"
		        	    +"} else if (window.document.selection) {"
		        	    +"txt = window.document.selection.createRange().text;"
		        	    +"} return txt;})()",
		        	    new SelectionCallback(webView, itemId, helper));
			
			if (itemId != R.id.ext_webview_search_dict) {
				// In search dictionary mode do not close the action mode: the latter will be done after search in the webViewCallback
				mode.finish();
			}
		}


		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		// Returning false below cancels the action mode, so this mode never shows the menu.
		if (this.mode == 1) {
			
			log.debug("Mode: Find article");

			// Handle search mode: process the text and open the search results.
			webView.evaluateJavascript(
	        		"javascript:(function getSelectedText() {"
	        	    +"var txt = null;"
	        	    +"if (window.getSelection) {"
	        	    +"txt = window.getSelection().toString();"
	        	    +"} else if (window.document.getSelection) {"
	        	    +"txt = window.document.getSelection().toString();"
	        	    +"} else if (window.document.selection) {"
	        	    +"txt = window.document.selection.createRange().text;"
	        	    +"} return txt;})()",
	        	    new SelectionCallback(webView, R.id.ext_webview_search_dict, helper));
			
			// Do NOT close the action mode: the latter will be done after search in the webViewCallback
			
			// Short pause after requesting the selected text
			try {
				// This delays the thread that creates the action mode by 200 ms; an interruption
				// is ignored.
				Thread.sleep(200L);
            } catch (Exception ignore) {
            }
			
			return false;
		}

		mode.getMenuInflater().inflate(R.menu.ext_web_menu_main, menu);
		
		for (int i = 0; i < menu.size(); i++) {
			
			final MenuItem item = menu.getItem(i);

			// Set how menu items are shown in the action bar according to the screen size of a device
			if (ExternalStorage.isXLargeScreen(webView.getContext())) {
				
				switch (item.getItemId()) {
				case R.id.ext_webview_search_dict:
				case R.id.ext_webview_search_web:
					MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
					continue;
				}
			}
			else {
				
				switch (item.getItemId()) {
				case R.id.ext_webview_share:
				case R.id.ext_webview_select_all:
					MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
					continue;
				}
				
			}
			
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
		log.info("ExtendedMenuCallback | onDestroyActionMode");

		if (clearFocusOnDestroy) {
			webView.clearFocus();
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False means the menu needs no change after it is created.
		return false;
	}

}
