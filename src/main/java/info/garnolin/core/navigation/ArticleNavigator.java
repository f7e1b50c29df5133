/*
 * The contract for opening an article by its key and moving back and forth through the articles
 * opened, with access to the current one and the history behind it.
 */
package info.garnolin.core.navigation;

import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.service.TranslationResult;

/**
 * Opens articles and moves through the ones opened.
 */
public interface ArticleNavigator {
    TranslationResult openArticle(ArticleKey key) throws RequestException;

    boolean goBack();

    boolean goForward();

    SearchResult getCurrentArticle();

    int getHistorySize();

    NavigationHistory getHistory();
}
