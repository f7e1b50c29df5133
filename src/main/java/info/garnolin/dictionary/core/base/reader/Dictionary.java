/*
 * The operations on one dictionary base: load it, look up titles and articles, read abbreviations
 * and media, and close it. In DatabaseReader the title searches need load() first, and close()
 * undoes it.
 */
package info.garnolin.dictionary.core.base.reader;

import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.core.model.ArticleInfo;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;
import info.garnolin.dictionary.core.model.CachesInfo;
import info.garnolin.dictionary.core.model.LookupRequest;
import info.garnolin.dictionary.core.model.LookupResult;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.core.model.StatisticsInfo;

import java.util.List;
import java.util.Map;

/**
 * One dictionary base. The id is the base file's absolute path, the name is the file name without
 * its extension.
 */
public interface Dictionary {
    /**
     * In DatabaseReader, exact gives the position the title has or would have, up to the title
     * count; otherwise it gives the first title starting with it, or -1.
     */
    int findArticleIndex(String title, boolean exact) throws DictionaryException;

    ArticleInfo getArticleInfo(String title) throws DictionaryException;

    SearchResult getArticle(ArticleKey articleKey) throws DictionaryException;

    LookupResult lookup(LookupRequest request) throws DictionaryException;

    /**
     * In DatabaseReader the title is a LIKE pattern, and the map runs from id to title in id
     * order.
     */
    Map<Integer, String> findArticles(String title, int limit) throws DictionaryException;

    AbbreviationInfo getAbbreviation(String abbreviation) throws DictionaryException;

    MediaData getMedia(MediaKey key) throws DictionaryException;

    String getBaseId();

    String getBaseName();

    void close();

    void load() throws DictionaryException;

    boolean isLoaded();

    BasePropertiesInfo getBasePropertiesInfo();

    StatisticsInfo getStatistics();

    CachesInfo getCaches();

    /**
     * In DatabaseReader this is the loaded list itself, null when the base is not loaded.
     */
    List<String> getArticleTitles();
}
