/*
 * Gives callers one way to reach articles, abbreviations, media and base properties. Each
 * base-specific call takes the base name, or a key that carries it, and failures inside a base
 * come back as DictionaryException. searchAllBases, unlike the other lookups, spans every base and
 * declares no checked exception. close is declared without any exception.
 */
package info.garnolin.dictionary.service;

import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.core.model.ArticleInfo;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;
import info.garnolin.dictionary.core.model.LookupRequest;
import info.garnolin.dictionary.core.model.LookupResult;
import info.garnolin.dictionary.core.model.SearchResult;

import java.util.List;

/**
 * All bases behind one face; each call names its base by name.
 */
public interface DictionaryService {
    int findArticleIndex(String title, boolean exact, String baseName) throws DictionaryException;

    ArticleInfo getArticleInfo(String title, String baseName) throws DictionaryException;

    SearchResult getArticle(ArticleKey key) throws DictionaryException;

    AbbreviationInfo getAbbreviation(String abbreviation, String baseName) throws DictionaryException;

    MediaData getMedia(MediaKey key) throws DictionaryException;

    BasePropertiesInfo getBasePropertiesInfo(String baseName);

    LookupResult lookup(LookupRequest request) throws DictionaryException;

    /**
     * Deprecated together with its setter below; both work on a single default reader instead of a
     * named base.
     */
    @Deprecated
    Dictionary getDefaultBaseReader();

    List<SearchResult> searchAllBases(String title, boolean exact);

    @Deprecated
    void setDefaultBaseReader(Dictionary newReader);

    void close();
}
