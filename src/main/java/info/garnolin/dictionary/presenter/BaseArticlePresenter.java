/*
 * Keeps a back and forward history of opened articles and drives what a subclass shows.
 * openArticle fetches through the MultiBase's request handler unless the key already names the
 * current article. It then adds the result to the history and calls showTranslation and
 * updateNavigation, in that order. goBack and goForward move through the history and call the same
 * two hooks. The NavigationHistory is handed out by getHistory, so changes made through it are
 * seen here too.
 */
package info.garnolin.dictionary.presenter;

import info.garnolin.core.navigation.ArticleNavigator;
import info.garnolin.core.navigation.NavigationHistory;
import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.util.WordInfoFetcher;
import info.garnolin.dictionary.service.TranslationResult;

/**
 * Fetches articles through the component's request handler and keeps them in the history; the
 * subclass shows them.
 */
public abstract class BaseArticlePresenter implements ArticleNavigator {
    protected final MultiBase core;
    protected final NavigationHistory history;

    public BaseArticlePresenter(MultiBase core, NavigationHistory history) {
        this.core = core;
        this.history = history;
    }

    /**
     * Runs after every move through the history, and its value becomes the result of goBack and
     * goForward.
     */
    protected abstract boolean updateNavigation();

    protected abstract boolean showTranslation(SearchResult result);

    protected int getTranslationCount() {
        return history.size();
    }

    @Override
    public TranslationResult openArticle(ArticleKey key) throws RequestException {
        final SearchResult current = history.getCurrent();
        // The same article means the same base name plus either the same index, when the key
        // carries a word id, or the same word. For example, key english/pear with no id matches a
        // current pear of base english, whatever its index.
        if (current != null && current.getArticleKey().getBaseName().equals(key.getBaseName())
                && (key.hasWordId() ? current.getArticleKey().getIndex() == key.getIndex()
                        : current.getArticleKey().getWord().equals(key.getWord()))) {
            // Returns without touching the history, so back and forward stay as they were and
            // neither hook runs.
            return new TranslationResult(TranslationResult.Status.TRANSLATION_IS_CURRENT,
                    "'" + current.getArticleKey().getWord() + "' is shown already");
        }
        // The last argument is passed as 0. A RequestException from the fetch propagates before
        // the history is changed.
        final SearchResult result = WordInfoFetcher.fetchWordInfo(core.getRequestHandler(), key, 0);
        // The result is added before the hooks run, so they work on a history that already holds
        // it.
        history.add(result);
        // The boolean results of both hooks are ignored here.
        showTranslation(result);
        updateNavigation();
        return new TranslationResult(TranslationResult.Status.TRANSLATION_IS_SHOWN, null);
    }

    @Override
    public boolean goBack() {
        // At either end of the history nothing is shown, false is returned, and neither hook is
        // called.
        if (!history.hasPrevious()) {
            return false;
        }
        showTranslation(history.previous());
        return updateNavigation();
    }

    @Override
    public boolean goForward() {
        if (!history.hasNext()) {
            return false;
        }
        showTranslation(history.next());
        return updateNavigation();
    }

    @Override
    public SearchResult getCurrentArticle() {
        return history.getCurrent();
    }

    @Override
    public int getHistorySize() {
        return history.size();
    }

    @Override
    public NavigationHistory getHistory() {
        return history;
    }
}
