/*
 * Shows one dictionary article in a web view and lets the user move back and forward through the
 * articles visited, mark the current word as a favorite, search the page and change text size.
 * onCreate builds an ArticlePresenter over a new NavigationHistory, the navigation buttons and the
 * web view. It gives the same presenter to the web view client, then opens the article named by
 * the intent extras. One click listener routes every toolbar button. onPause and onResume pause
 * and restart the web view, and onResume also reapplies theme, orientation and the long-click
 * setting.
 */
package info.garnolin.dictan.activities;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.core.navigation.ArticleNavigator;
import info.garnolin.core.navigation.NavigationHistory;
import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.views.ExtWebView;
import info.garnolin.dictan.R;
import info.garnolin.dictan.article.ArticlePresenter;
import info.garnolin.dictan.controllers.ArticleWebViewClient;
import info.garnolin.dictan.ui.FavoriteWordHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticleWebActivity extends BaseMenuActivity {
	private static final Logger log = LoggerFactory.getLogger(ArticleWebActivity.class.getSimpleName());

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		log.debug("ArticleWebActivity | finalize");
	}

	private LinearLayout navigationLayout;
	private LinearLayout mainLayout;

	private ArticleNavigator navigator = null;

	private ImageButton backButton = null;
	private ImageButton forwardButton = null;
	private ImageButton favoriteButton = null;
	private ImageButton searchButton = null;
	private ImageButton zoomInButton = null;
	private ImageButton zoomOutButton = null;

	private ExtWebView webView = null;

	/**
	 * One listener instance serves all six toolbar buttons and tells them apart by view id.
	 */
	private final ButtonClickListener clickListener = new ButtonClickListener();

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		log.debug("Back is pressed, disabling animation");

		// Runs after super, so the finish that was just requested shows no closing transition; the
		// action bar home item also comes through here.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		log.debug("ArticleWebActivity | onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.debug("Article State: {}", savedInstanceState);
		// Must run first: the base class fills settings there, and the presenter below is built
		// from it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.article_web);

		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mainLayout = (LinearLayout) findViewById(R.id.act_trans_layout);
		navigationLayout = (LinearLayout) findViewById(R.id.act_trans_navigation_layout);

		backButton = (ImageButton) findViewById(R.id.act_trans_navig_back_button);
		backButton.setOnClickListener(this.clickListener);
		forwardButton = (ImageButton) findViewById(R.id.act_trans_navig_forward_button);
		forwardButton.setOnClickListener(this.clickListener);
		favoriteButton = (ImageButton) findViewById(R.id.act_add_favorite);
		favoriteButton.setOnClickListener(this.clickListener);
		searchButton = (ImageButton) findViewById(R.id.act_article_search);
		searchButton.setOnClickListener(this.clickListener);
		zoomOutButton = (ImageButton) findViewById(R.id.act_trans_zoom_out_button);
		zoomOutButton.setOnClickListener(this.clickListener);
		zoomInButton = (ImageButton) findViewById(R.id.act_trans_zoom_in_button);
		zoomInButton.setOnClickListener(this.clickListener);

		webView = (ExtWebView) findViewById(R.id.act_trans_wv);

		// The scroll bars take no layout width.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setLongClickable(true);

		WebSettings webSettings = webView.getSettings();

		webSettings.setSupportZoom(true);

		// Built-in zoom gestures without the on-screen controls where supported
		if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			webSettings.setBuiltInZoomControls(true);  
			webSettings.setDisplayZoomControls(false);
		} else {
			webSettings.setBuiltInZoomControls(false);
		}

		// The web view client gets this same presenter, so navigation from links and navigation
		// from the back and forward buttons go through one history.
		this.navigator = new ArticlePresenter(this.settings, new NavigationHistory(),
				this.navigationLayout, this.backButton, this.forwardButton,
				this.webView, this);

		this.webView.setWebViewClient(new ArticleWebViewClient(this, this.navigator));

		Bundle extras = getIntent().getExtras();

		String word = extras.getString("article.word");

		String baseId = extras.getString("article.base.id");

		ArticleKey articleKey = null;

		// A value of -1 means the extras hold no index; the key is then built from base id and
		// word alone, otherwise from all three.
		int index = extras.getInt("article.index", -1);

		if (index < 0) {
			articleKey = new ArticleKey(baseId, word);
		}
		else {
			articleKey = new ArticleKey(baseId, index, word);
		}

		articleKey.setBaseName(baseId);

		try {
			this.navigator.openArticle(articleKey);

			// Reached only when openArticle did not throw, so a word is stored only for an article
			// that opened.
			settings.getStore().addWord(word);
		}
		catch (RequestException ex) {
			// A failed request is only logged; the activity stays open with no article shown.
			log.debug("Unexpected Article Error", ex);
		}

		Uri uri = getIntent().getData();

		log.debug("URI: {}, {}, Navig words size: {}", uri, articleKey, this.navigator.getHistorySize());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class ButtonClickListener
			implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.act_trans_navig_back_button:
				goBack();
				break;
			case R.id.act_trans_navig_forward_button:
				goForward();
				break;
			case R.id.act_add_favorite:
				addFavorite();
				break;
			case R.id.act_article_search:
				search();
				break;
			case R.id.act_trans_zoom_in_button:
				if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					WebSettings webSettings = ArticleWebActivity.this.webView.getSettings();

					int zoom = webSettings.getTextZoom();

					// Text zoom grows in steps of 10 percent up to 200: from the default 100, ten
					// presses reach 200 and the eleventh only disables this button. Each
					// successful step re-enables zoom-out.
					if (zoom < 200) {
						webSettings.setTextZoom(zoom + 10);

						ArticleWebActivity.this.zoomOutButton.setEnabled(true);
						log.info("Text zoom is changed to {}%", webSettings.getTextZoom());
					}
					else {
						ArticleWebActivity.this.zoomInButton.setEnabled(false);
					}
				}
				else {
					// Older platforms have no text zoom, so the whole page is zoomed instead.
					ArticleWebActivity.this.webView.zoomIn();
				}
				break;
			case R.id.act_trans_zoom_out_button:
				if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					WebSettings webSettings = ArticleWebActivity.this.webView.getSettings();

					int zoom = webSettings.getTextZoom();

					// Lower bound: from 40 one press gives 30, and the next press disables this
					// button instead of shrinking further.
					if (zoom > 30) {
						webSettings.setTextZoom(zoom - 10);

						ArticleWebActivity.this.zoomInButton.setEnabled(true);
						log.info("Text zoom is changed to {}%", webSettings.getTextZoom());
					}
					else {
						ArticleWebActivity.this.zoomOutButton.setEnabled(false);
					}
				}
				else {
					ArticleWebActivity.this.webView.zoomOut();
				}
			}
		}

		private void goBack() {
			// Search mode is ended before navigating so it is not left active over a different
			// page.
			ArticleWebActivity.this.webView.finishSearchMode(true);

			ArticleWebActivity.this.navigator.goBack();
		}

		private void goForward() {
			ArticleWebActivity.this.webView.finishSearchMode(true);

			ArticleWebActivity.this.navigator.goForward();
		}

		private void addFavorite() {
			// Uses the word of the article the presenter currently shows, which after navigation
			// can differ from the word the activity started with.
			FavoriteWordHelper.addFavoriteWord(ArticleWebActivity.this.navigator.getCurrentArticle().getArticleKey().getWord(), ArticleWebActivity.this,
					ArticleWebActivity.this.settings.getStore());
		}

		private void search() {
			ArticleWebActivity.this.webView.startSearchMode();
		}
	}

	@Override
	protected void onPause() {
		log.debug("ArticleWebActivity | OnPause");
		super.onPause();

		this.webView.onPause();
		// WebView timers are paused for the whole process, so onResume must call resumeTimers to
		// undo this.
		this.webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		log.debug("ArticleWebActivity | OnResume");
		super.onResume();

		// Theme, orientation and long-click action are reread on every resume, so changes made in
		// the preference screens take effect on return.
		applyTheme();

		settings.applyOrientation();

		this.webView.setLongClickAction(this.settings.getIntSetting(ConfigKeys.ART_LONGCLICK_ACTION));

		this.webView.onResume();
		this.webView.resumeTimers();
	}

	protected void applyTheme() {
		settings.applyTheme();

		// Only the dark and light styles change backgrounds; any other value leaves them as the
		// layout set them.
		switch (settings.getColorStyle()) {
		case DARK:
			this.navigationLayout.setBackground(getResources().getDrawable(R.drawable.toolbar_bg_black));

			this.mainLayout.setBackgroundColor(Color.BLACK);

			this.webView.setBackgroundColor(Color.BLACK);
			break;
		case LIGHT:
			this.navigationLayout.setBackground(getResources().getDrawable(R.color.blue_light_2));

			this.mainLayout.setBackground(getResources().getDrawable(R.color.gray_light_2));

			this.webView.setBackgroundColor(Color.WHITE);
		}
	}
}
