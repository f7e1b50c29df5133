/*
 * Receives the result of a page script that reads the current selection and decodes it from its
 * JSON form. It then performs the menu action named by the item id given at construction: add a
 * favourite, copy to the clipboard, dictionary search, web search or share. Unknown ids and null
 * or empty selections do nothing.
 */
package info.garnolin.android.views.webmenu;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import info.garnolin.android.views.ExtWebView;
import info.garnolin.dictan.R;
import info.garnolin.dictan.ui.ActivityHelper;
import info.garnolin.dictan.ui.FavoriteWordHelper;

import java.io.StringReader;

public class SelectionCallback implements ValueCallback {

	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SelectionCallback.class);

	// Search parameters
	protected final ExtWebView webView;
	protected final int itemId;
	protected final ActivityHelper helper;
	protected final Context context;



	public SelectionCallback(ExtWebView webView, int itemId, ActivityHelper helper) {
		this.webView = webView;
		this.itemId = itemId;
		// The context is taken from the web view once and is used for system services and for
		// starting activities.
		this.context = webView.getContext();
        this.helper = helper;
	}

	public void handleSelectedText(String value) {
		
		log.info("Selected raw web text: {}", value);
		
		// The script result arrives JSON-encoded: a selection hello comes as "hello" with the
		// quotes, and reading one JSON string strips the quotes and the escapes.
		JsonReader reader = new JsonReader(new StringReader(value));
		// Accept non-strict JSON
		reader.setLenient(true);
	      
		String text = null;

		try {
			
			// A JSON null, from a page with no selection, or any non-string token leaves text
			// null, so no action runs.
			if (reader.peek() == JsonToken.STRING) {
				
				text = reader.nextString();
			}
		}
		catch (Exception e) {
			log.debug("Error", e);
		}
		finally {

			try {
				reader.close();
            } catch (Exception ignore) {
            }
		}
       
		log.info("Selected processed web text: {}", text);

		// An empty selection is skipped as well, so no favourite, clipboard entry or search is
		// made from blank text.
		if ((text != null) && (text.length() > 0)) {

			switch (itemId) {
			case R.id.ext_webview_add_favorite:
                FavoriteWordHelper.addFavoriteWord(text, context, helper.getStore());
				break;
			case R.id.ext_webview_copy:
				final ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setText(text);
				break;
			// The text is handed over as if it were a URL being loaded, so the search runs through
			// the web view client's own handling.
			case R.id.ext_webview_search_dict:

				// Do it in a most complex way cause we need to invoke search callback of this view
				webView.getWebViewClient().shouldOverrideUrlLoading(webView, text);

				break;
			case R.id.ext_webview_search_web:
				// If starting the activity fails, for example when nothing handles web search, the
				// error is logged and the action is dropped.
				try {
					final Intent searchWeb = new Intent(Intent.ACTION_WEB_SEARCH);
					searchWeb.putExtra("query", text);
					searchWeb.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(searchWeb);
				}
				catch (Exception e) {
					log.debug("Error", e);
				}
				break;
			case R.id.ext_webview_share:
				try {
					final Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, text);
					share.putExtra(Intent.EXTRA_SUBJECT, this.webView.getResources().getText(R.string.menu_ext_web_share_intent_subject));
					share.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(Intent.createChooser(share, this.webView.getResources().getText(R.string.menu_ext_web_share_intent_send_to)));
				}
				catch (Exception e) {
					log.debug("Error", e);
				}
				break;
			}
		}
	}

	@Override
	public void onReceiveValue(Object value) {
		// The cast relies on the script result being delivered as a String, which is how
		// evaluateJavascript reports it.
		handleSelectedText((String) value);
	}
}
