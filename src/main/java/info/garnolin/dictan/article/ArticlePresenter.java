/*
 * Renders dictionary search results in a WebView and keeps the back and forward buttons, the
 * navigation bar and the window title in step with the shared navigation history. It overrides two
 * hooks of the base presenter, which is built from the helper's core and that history. The font,
 * stylesheet URL and extra CSS are read from ActivityHelper each time an article is shown, so a
 * settings change takes effect with the next article.
 */
package info.garnolin.dictan.article;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import info.garnolin.android.font.Font;
import info.garnolin.dictan.ui.ActivityHelper;
import info.garnolin.dictionary.common.base.html.ArticleUtils;
import info.garnolin.dictionary.common.model.FontSpec;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.common.model.format.BaseFormat;
import info.garnolin.dictionary.presenter.BaseArticlePresenter;
import info.garnolin.core.navigation.NavigationHistory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticlePresenter extends BaseArticlePresenter {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final ActivityHelper helper;

    private final LinearLayout navigationLayout;
    private final View backButton;
    private final View forwardButton;
    private final Activity activity;
    private final WebView webView;

    public ArticlePresenter(ActivityHelper helper,
                            NavigationHistory history,
                            LinearLayout navigationLayout,
                            View backButton,
                            View forwardButton,
                            WebView webView, Activity activity) {
        super(helper.getCore(), history);

        this.navigationLayout = navigationLayout;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.activity = activity;
        this.webView = webView;

        this.helper = helper;
    }


    /**
     * Compares before setting, so a repeated call with the same value leaves the layout untouched.
     */
    protected void setNavigationVisibility(int visibility) {
        if (navigationLayout.getVisibility() != visibility)
            navigationLayout.setVisibility(visibility);
    }

    protected void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    @Override
    protected boolean updateNavigation() {
        // The navigation bar is shown only when there is more than one translation, and it is
        // never hidden here.
        if (getTranslationCount() > 1)
            setNavigationVisibility(View.VISIBLE);
        // history is the field inherited from the base presenter; each button is enabled only when
        // there is an entry on its side of the current one.
        setBackEnabled(history.hasPrevious());
        setForwardEnabled(history.hasNext());
        return true;
    }

    @Override
    protected boolean showTranslation(SearchResult result) {
        // Only strong references are rendered; a weak one is rejected with an exception instead of
        // being shown.
        if (!result.isStrong())
            throw new IllegalArgumentException("Translation reference must be strong!");

        // For URL results the word of the article key holds the address, which the WebView fetches
        // directly, with no font or stylesheet applied.
        if (result.isUrl()) {
            logger.debug("Article URL: {}", result.getArticleKey().getWord());
            webView.loadUrl(result.getArticleKey().getWord());
        } else {
            String articleCss = helper.getArticleCssUrl();

            Font appFont = helper.getArticleFont();
            String fontName = appFont.getName();
            int fontSize = appFont.getSize();
            String fontFilePath = appFont.getFileUri();

            // Without a font file, the name is mapped to a CSS generic family by substring, tested
            // in the order mono, sans, serif. For example, "DejaVu Sans Mono" becomes monospace,
            // "DejaVu Sans" becomes sans-serif and "Times Serif" becomes serif. Any other name is
            // kept with its original case. The order matters because a name containing "sans"
            // would also match "serif" if serif were tested first.
            if (fontFilePath == null && fontName != null) { // use generic font
                String fontNameLowerCase = fontName.toLowerCase();
                fontName = fontNameLowerCase.contains("mono") ? "monospace" :
                        fontNameLowerCase.contains("sans") ? "sans-serif" : fontNameLowerCase.contains("serif") ? "serif" : fontName;
            }

            // Only DSL-format bases get the extra stylesheet from ArticleUtils; every other format
            // passes null.
            String externCSS = result.getBaseInfo().getFormat() == BaseFormat.DSL ? ArticleUtils.getDslCss() : null;
            String articleHtml = result.toHtml(new FontSpec(fontName, fontSize, fontFilePath), articleCss, externCSS);
            logger.debug("Article String: {}", articleHtml);
            // The HTML is loaded against a content base URL, so relative references inside the
            // article resolve against it.
            webView.loadDataWithBaseURL("content://info.garnolin.dictionary/", articleHtml, "text/html", "utf-8", null);
        }

        String word = result.getArticleKey().getWord();
        String dictionaryName = result.getBaseInfo().getName();
        // The title reads word, then dictionary name, then the app name, joined by " - ".
        activity.setTitle(word + " - " + dictionaryName + " - " + withAppName("Dictan"));

        return true;
    }



    protected void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
    }








    /**
     * Returns its argument unchanged, so the title ends with exactly the literal passed in.
     */
    private String withAppName(String text) {
        return text;
    }
}
