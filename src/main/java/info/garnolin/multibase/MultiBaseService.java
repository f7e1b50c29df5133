/*
 * Serves DictionaryService over many dictionary bases by forwarding each call to the cached reader
 * for the named base. The constructor builds a MultiBaseCache whose loader lists the bases in the
 * configured work folder and whose factory makes readers through BaseFactory; both log failures at
 * debug and return an empty list or null. Per-base calls go through getBaseReader, while
 * searchAllBases queries every cached base and merges the hits. Each reader handed out is a
 * ReloadingBaseReader, so any call loads its base when needed and marks it as recently used.
 */
package info.garnolin.multibase;

import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.core.model.ArticleInfo;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;
import info.garnolin.dictionary.core.model.LookupRequest;
import info.garnolin.dictionary.core.model.LookupResult;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.service.BaseFactory;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.util.Factory;
import info.garnolin.dictionary.util.Loader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MultiBaseService implements DictionaryService {
    private final static Logger log = LoggerFactory.getLogger(MultiBaseService.class);

    private final MultiBaseCache cache;
    private final BaseFactory baseFactory;
    private final ConfigStore config;

    public MultiBaseService(final ConfigStore config, final BaseFactory baseFactory) {
        this.baseFactory = baseFactory;
        this.config = config;

        cache = new MultiBaseCache(config.getInt(ConfigKeys.SEARCH_MULTIBASE_CACHE), new Loader<Collection<String>>() {
            @Override
            public Collection<String> load() {
                // If the folder can't be read, this empty list is returned, so the cache starts
                // with no bases and every per-base call throws.
                List<String>  baseIds = new LinkedList<String>();
                try {
                    String workFolder = config.getValue(ConfigKeys.FS_DIR_WORK);
                    baseIds =  baseFactory.findBases(workFolder, true);
                } catch (Exception ex) {
                    log.debug("Couldn't retrieve base files", ex);
                }
                return baseIds;
            }
        }, new Factory<String, Dictionary>() {
            @Override
            public Dictionary create(String baseId) {
                // A null returned here makes the wrapper constructor throw NullPointerException,
                // so one unreadable base stops this service from being built. A null returned
                // during a later release becomes the wrapped reader, and calls on that base then
                // fail with DictionaryException.
                Dictionary reader = null;
                try {
                    reader = baseFactory.createBaseReader(baseId);
                } catch (Exception ex) {
                    log.debug("Couldn't create a Base Reader", ex);
                }
                return reader;
            }
        });
    }

    /**
     * Throws for a null or unknown name, and also for every name after close(), because that empties
     * the cache.
     */
    private Dictionary getBaseReader(String baseName) {
        log.info("Retrieving Base Reader: {}", baseName);
        Dictionary reader = cache.getReader(baseName);
        if (reader == null) {
            throw new IllegalArgumentException("Base Reader is not found, possible bug. Base ID: " + baseName);
        }
        return reader;
    }

    @Override
    public int findArticleIndex(String title, boolean exact, String baseName) throws DictionaryException {
        // A load failure surfaces as DictionaryException, while an unknown name surfaces as
        // IllegalArgumentException; the same holds for the other per-base methods.
        return getBaseReader(baseName).findArticleIndex(title, exact);
    }

    @Override
    public ArticleInfo getArticleInfo(String title, String baseName) throws DictionaryException {
        return getBaseReader(baseName).getArticleInfo(title);
    }

    @Override
    public SearchResult getArticle(ArticleKey key) throws DictionaryException {
        // The base is taken from the key itself, as in getMedia and lookup, so the key must carry
        // a base name that the cache holds.
        return getBaseReader(key.getBaseName()).getArticle(key);
    }

    @Override
    public AbbreviationInfo getAbbreviation(String abbreviation, String baseName) throws DictionaryException {
        return getBaseReader(baseName).getAbbreviation(abbreviation);
    }

    @Override
    public MediaData getMedia(MediaKey key) throws DictionaryException {
        return getBaseReader(key.getBaseName()).getMedia(key);
    }

    @Override
    public BasePropertiesInfo getBasePropertiesInfo(String baseName)  {
        log.info("Retrieving BasePropertiesInfo for Base ID: {}", baseName);
        // The wrapper catches load failures and returns null, so a base that can't load yields
        // null here without a DictionaryException. An unknown name still throws.
        return getBaseReader(baseName).getBasePropertiesInfo();
    }

    @Override
    public LookupResult lookup(LookupRequest request) throws DictionaryException {
        return getBaseReader(request.getBaseName()).lookup(request);
    }

    @Override
    @Deprecated
    public Dictionary getDefaultBaseReader() {
        // Returns the reader exactly as it was given to setDefaultBaseReader, not a wrapper, or
        // null if none is set.
        return cache.getDefaultReader();
    }

    @Override
    public List<SearchResult> searchAllBases(final String title, final boolean exact) {
        long start = System.currentTimeMillis();
        List<SearchResult> results = new ArrayList<SearchResult>();
        Collection<String> baseNames = cache.getBaseNames();

        for (String name : baseNames) {
            // This call sits outside the try, so a name removed from the cache during the loop,
            // for example by close(), ends the whole search with IllegalArgumentException. Every
            // call below goes through the wrapper, so a full search loads every base and restarts
            // each idle clock.
            Dictionary reader = getBaseReader(name);
            try {
                String baseName = reader.getBaseName();
                if (exact) {
                    SearchResult result = reader.getArticle(new ArticleKey(reader.getBaseName(), title));
                    if (result != null) {
                        results.add(result);
                    }
                } else {
                    // A negative index means this base has no match. The title is read back from
                    // the base's own title list at that index, and the result is built from the
                    // key and null, with the base's properties attached.
                    int articleIndex = reader.findArticleIndex(title, false);
                    if (articleIndex >= 0) {
                        String matchingArticle = reader.getArticleTitles().get(articleIndex);
                        ArticleKey articleKey = new ArticleKey(baseName, articleIndex, matchingArticle);
                        SearchResult result = new SearchResult(articleKey, null);
                        result.setBasePropertiesInfo(reader.getBasePropertiesInfo());
                        results.add(result);
                    }
                }
            } catch (Exception ex) {
                log.debug("Error", ex);
            }
        }

        // Collections.sort is stable, so hits with equal words keep the order in which their bases
        // were visited.
        Collections.sort(results, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult one, SearchResult other) {
                return one.getArticleKey().getWord().compareTo(other.getArticleKey().getWord());
            }
        });

        long time = System.currentTimeMillis() - start;
        log.debug("Bases Scanned: {}. Articles Found: {}. Total Time: {} msec", baseNames.size(), results.size(), time);
        return results;
    }

    @Override
    @Deprecated
    public void setDefaultBaseReader(Dictionary newReader) {
        // If the reader's base name was missing, this also adds it to the cache, and it exempts
        // that base from periodic cleanup.
        cache.setDefaultReader(newReader);
    }

    @Override
    public void close() {
        // searchAllBases then returns an empty list, and the cache's clean timer, if any, is
        // cancelled.
        cache.close();
    }
}
