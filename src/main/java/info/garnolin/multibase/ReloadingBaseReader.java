/*
 * Wraps one Dictionary so that it loads on first use and can later be replaced by a new instance
 * built by the factory from the same base id. Every data call goes through loadReader, which loads
 * the current instance under the wrapper's lock if needed and stamps the access time that the
 * cache's cleanup compares with its TTL. Methods declared with DictionaryException pass load
 * failures on, while the rest return null instead.
 */
package info.garnolin.multibase;

import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.commons.model.MediaData;
import info.garnolin.dictionary.commons.model.MediaKey;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.core.model.ArticleInfo;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;
import info.garnolin.dictionary.core.model.CachesInfo;
import info.garnolin.dictionary.core.model.LookupRequest;
import info.garnolin.dictionary.core.model.LookupResult;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.core.model.StatisticsInfo;
import info.garnolin.dictionary.util.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ReloadingBaseReader implements Dictionary {
    private final static Logger log = LoggerFactory.getLogger(ReloadingBaseReader.class);

    /**
     * recreate swaps this without taking the lock, so a call that already got the old instance
     * from loadReader finishes on it.
     */
    private final AtomicReference<Dictionary> currentReader = new AtomicReference<Dictionary>();
    /**
     * Holds the last access time in epoch milliseconds, set at construction and after each
     * successful loadReader. The clean task reads it from the timer thread.
     */
    private final AtomicReference<Long> savedTime = new AtomicReference<Long>();

    private final Factory<String, Dictionary> readerFactory;

    /**
     * Captured from the first instance and kept across recreate. baseId is what the factory
     * receives, and baseName is the cache's map key.
     */
    private final String baseId;
    private final String baseName;

    public ReloadingBaseReader(final Factory<String, Dictionary> readerFactory, Dictionary reader) {
        if (reader == null) {
            throw new NullPointerException("BaseReader can't be null");
        }

        currentReader.set(reader);
        this.readerFactory = readerFactory;
        this.baseId = reader.getBaseId();
        this.baseName = reader.getBaseName();
        resetSavedTime();
    }

    public ReloadingBaseReader(final Factory<String, Dictionary> readerFactory, String baseId) {
        // The factory may return null, and the constructor above then throws NullPointerException.
        this(readerFactory, readerFactory.create(baseId));
    }

    private void resetSavedTime() {
        long time = System.currentTimeMillis();
        savedTime.set(time);
        log.debug("BaseReader saved time is reset : {}, {}, {}", new Date(time), baseName, baseId);
    }

    /**
     * The lock makes concurrent first calls load the instance once, because a second caller waits
     * and then sees isLoaded true. Any exception is logged at debug and rethrown as a
     * DictionaryException that names only the base id and doesn't attach the original exception.
     */
    private Dictionary loadReader() throws DictionaryException {
        try {
            synchronized (this) {
                Dictionary reader = currentReader.get();
                if (!reader.isLoaded()) {
                    reader.load();
                    log.info("BaseReader is newly loaded: {} / {}", baseName, baseId);
                } else {
                    log.info("BaseReader had been already loaded: {} / {}", baseName, baseId);
                }
                // Reset on every access, not only on a load, so any use postpones release for a
                // full TTL.
                resetSavedTime();
                return reader;
            }
        } catch (Exception ex) {
            log.debug("Error", ex);
            throw new DictionaryException("Couldn't load base: " + baseId, 10);
        }
    }

    @Override
    public int findArticleIndex(String title, boolean exact) throws DictionaryException {
        return loadReader().findArticleIndex(title, exact);
    }

    @Override
    public ArticleInfo getArticleInfo(String title) throws DictionaryException {
        return loadReader().getArticleInfo(title);
    }

    @Override
    public SearchResult getArticle(ArticleKey articleKey) throws DictionaryException {
        return loadReader().getArticle(articleKey);
    }

    @Override
    public LookupResult lookup(LookupRequest request) throws DictionaryException {
        return loadReader().lookup(request);
    }

    @Override
    public Map<Integer, String> findArticles(String title, int limit) throws DictionaryException {
        return loadReader().findArticles(title, limit);
    }

    @Override
    public AbbreviationInfo getAbbreviation(String abbreviation) throws DictionaryException {
        return loadReader().getAbbreviation(abbreviation);
    }

    @Override
    public MediaData getMedia(MediaKey key) throws DictionaryException {
        return loadReader().getMedia(key);
    }

    /**
     * Builds the new instance from the stored baseId and drops the old one without calling its
     * close(). savedTime is left as it was, and the next data call loads the new instance if it
     * isn't loaded.
     */
    public void recreate() {
        Dictionary newReader = readerFactory.create(baseId);
        currentReader.set(newReader);
        log.info("BaseReader is released and recreated: {}, {}", baseName, baseId);
    }

    public long getSavedTime() {
        return savedTime.get();
    }

    @Override
    public String getBaseId() {
        return baseId;
    }

    @Override
    public void close() {
        // Closing only swaps in a new instance, so the wrapper stays usable afterwards.
        recreate();
    }

    @Override
    public String getBaseName() {
        return baseName;
    }

    @Override
    public void load() {
        // The wrapped reader is loaded on first access
    }

    @Override
    public boolean isLoaded() {
        // Uses the same lock as loadReader, so it waits out a load in progress. It doesn't touch
        // savedTime, so the cleanup can poll it without keeping the base alive.
        synchronized (this) {
            return currentReader.get().isLoaded();
        }
    }

    @Override
    public BasePropertiesInfo getBasePropertiesInfo() {
        // This and the getters below return null when the base fails to load or its reader throws,
        // and callers must allow for that.
        BasePropertiesInfo info = null;
        try {
            info = loadReader().getBasePropertiesInfo();
        } catch (Exception ex) {
            log.debug("Error", ex);
        }
        return info;
    }

    @Override
    public StatisticsInfo getStatistics() {
        StatisticsInfo stats = null;
        try {
            stats = loadReader().getStatistics();
        } catch (Exception ex) {
            log.debug("Error", ex);
        }
        return stats;
    }

    @Override
    public CachesInfo getCaches() {
        CachesInfo caches = null;
        try {
            caches = loadReader().getCaches();
        } catch (Exception ex) {
            log.debug("Error", ex);
        }
        return caches;
    }

    @Override
    public List<String> getArticleTitles() {
        List<String> articles = null;
        try {
            articles = loadReader().getArticleTitles();
        } catch (Exception ex) {
            log.debug("Error", ex);
        }
        return articles;
    }
}
