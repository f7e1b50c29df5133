/*
 * Routes link clicks in an article WebView by the kind that UrlRequest reports. Web links open in
 * an external viewer, abbreviation and audio links go to the application's request handler, and
 * article links open through the ArticleNavigator. Relative links are first resolved against the
 * URL of the navigator's current history entry. The MultiBase component from the application
 * supplies settings, handlers and the word store.
 */
package info.garnolin.dictan.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.ArticleWebActivity;
import info.garnolin.dictan.ui.Dialogs;
import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.ResultHandler;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;
import info.garnolin.core.navigation.ArticleNavigator;
import info.garnolin.dictionary.service.TranslationResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticleWebViewClient extends WebViewClient {
	
	/**
	 * System logger.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	// Client
	protected ArticleNavigator navigator = null;
	
	// Navigation controls
	protected LinearLayout navigationLayout = null;
	protected View backButton = null;
	protected View forwardButton = null;

	
	public ArticleWebViewClient(ArticleWebActivity activity, ArticleNavigator navigator) {
		
		// Extract navigation controls
		navigationLayout = (LinearLayout) activity.findViewById(R.id.act_trans_navigation_layout);
		backButton = activity.findViewById(R.id.act_trans_navig_back_button);
		forwardButton = activity.findViewById(R.id.act_trans_navig_forward_button);
		
		this.navigator = navigator;
	}
	
	/**
	 * Works only when the application object is a DictanApplication; any other class causes a
	 * ClassCastException.
	 */
	private MultiBase getComponent(Context context) {
		return ((DictanApplication)context.getApplicationContext()).getComponent();
	}
	
	/**
	 * A RequestException is passed to the result handler and null is returned, so callers see a
	 * failure only as a null result.
	 */
	private Object dispatchQuery(String url, RequestHandler handler, ResultHandler resultHandler) {
		Object result = null;
		
	    try {
			result = handler.handleUrl(url);
		} catch (RequestException e) {
			resultHandler.handleError(e);
			result = null;
		}
		log.debug("Obtained Result: {}", result);
		
		return result;
	}
	
	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		 super.onScaleChanged(view, oldScale, newScale);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Detect if Contextual Dictionary is the receiver of this call
		final String baseUrl = navigator.getHistory().getCurrent().getUrl();
		if (!url.startsWith(baseUrl) && Uri.parse(url).getScheme() == null) {
			// Convert URL from relative to absolute
			String newUrl = baseUrl + "/" + url;
			log.info("Contextual search is detected, replacing URL '{}' to '{}'", url, newUrl);
			url = newUrl;
		}

		final UrlRequest request = new UrlRequest(url);
		
		// Verify URL itself
		List<String> pathSegments = request.getPathSegments();
		// True is returned here so the WebView does not try to load a URL that cannot be routed.
		if (null == pathSegments || pathSegments.size() == 0) {
			Dialogs.show(view.getContext(), "Unknown Action");
			return true;
		}
		
		boolean doNotOpenLinkInBrowser = true;
		
		// Base
		final Context context = view.getContext();
		final MultiBase component = getComponent(context);
		
		// Process user action according to its type
		if (request.isHttp()) {
			
			// Web links are opened only when LINKS_HTTP_HTTPS is on; otherwise a dialog shows the
			// link.
			if (!component.getConfig().getBoolean(ConfigKeys.LINKS_HTTP_HTTPS)) {
				Dialogs.show(view.getContext(), "HTTP/HTTPS links are disabled. Link: " + url);
				return true;
			}
			
			final Uri uri = Uri.parse(url);
			log.debug("Expecting result for URI: {}", uri);
			
			// Another activity handles the link, and returning true keeps this WebView on its
			// current page.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			view.getContext().startActivity(intent);
			
			return true;
		} else if (request.isAbbreviation()) {
			final String abbreviation = request.getResource();
			log.debug("Expecting Abbreviation: {}", abbreviation);
			
			// Request the abbreviation from the request handler
			Object result = dispatchQuery(url, component.getRequestHandler(), component.getResultHandler());
			
			// Any other result, including null after an error that dispatchQuery already reported,
			// shows nothing.
			if (result instanceof AbbreviationInfo) {
				AbbreviationInfo info = (AbbreviationInfo) result;

				// Display result in a floating window
				Dialogs.show(view.getContext(), info.getText());
			}
			
			doNotOpenLinkInBrowser = true;
		} else if (request.isWordIdOrExternal()) {

			final String baseName = request.getFirstSegment();
			final String word = request.getResource();
			log.debug("Expecting Article: {}", word);

			// The word is saved to the store only after openArticle returns; a RequestException
			// skips the store and goes to the result handler.
			try {
				// Service
				final TranslationResult tr = navigator.openArticle(new ArticleKey(baseName, word));
				// Remember selected article
				getComponent(context).getStore().addWord(word);
				switch (tr.getStatus()) {
					case TRANSLATION_IS_CURRENT:
						// Display the message if there is one
						String message = tr.getMessage(); 
						if (message != null) {
							Dialogs.show(context, message);
						}
						break;
					default:
						break;
				}
			} catch (RequestException e) {
				component.getResultHandler().handleError(e);
			}
			
			doNotOpenLinkInBrowser = true;
		} else if (request.isAudio()) {
			
			// The result of the audio request is discarded, so any effect happens inside the
			// request and result handlers.
			final String mediaUrl = request.getResource();
			log.debug("Expecting Audio: {}", mediaUrl);

			// Dispatch event and obtain result
			dispatchQuery(url, component.getRequestHandler(), component.getResultHandler());

			doNotOpenLinkInBrowser = true;
		}
		
		// Any other kind returns false, which lets the WebView load the URL itself; web links
		// never reach this point because they return earlier.
		if (!(request.isAbbreviation() || request.isWordIdOrExternal() || request.isAudio())) {
			doNotOpenLinkInBrowser = false;
		}
		
		log.debug("Should override URL loading: {}", doNotOpenLinkInBrowser);			
		return doNotOpenLinkInBrowser;
	}		
	
}
