/*
 * Answers all base queries from one SQLite file through a connection that is opened lazily and
 * then reused. load() must run first: it reads the info table into the properties and the
 * collator, then reads every title into memory in id order. The title lookups search that list,
 * while articles, LIKE searches, abbreviations and media are queried from the file on each call.
 * close() drops the connection and the titles, so isLoaded turns false and a later query reopens
 * the connection.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictan.collation.DictanCollatorFactory;
import info.garnolin.dictionary.common.model.format.BaseFormat;
import info.garnolin.dictionary.commons.db.DatabaseConnector;
import info.garnolin.dictionary.commons.format.DefaultFormatter;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one SQLite base file (see base-schema.sql). load() keeps the titles in memory, in id
 * order; the rest is read from the file on each call.
 */
public class DatabaseReader implements Dictionary {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final String path;
    private final String name;
    private final DatabaseConnector connector;
    private final DictanCollatorFactory collatorFactory;
    private final DefaultFormatter formatter;

    private Connection connection;
    private BasePropertiesInfo properties;
    private Collator collator;
    /**
     * Volatile and assigned last in load(), so a thread that sees it non-null also sees the
     * properties and collator set before it.
     */
    private volatile List<String> titles;

    public DatabaseReader(String path, DatabaseConnector connector, DictanCollatorFactory collatorFactory, DefaultFormatter formatter) {
        this.path = path;
        final String fileName = new File(path).getName();
        // Drops the last four characters, the ".fdl" that DatabaseModule's filter requires:
        // "/sd/en-ru.fdl" gives "en-ru".
        this.name = fileName.substring(0, fileName.length() - ".fdl".length());
        this.connector = connector;
        this.collatorFactory = collatorFactory;
        this.formatter = formatter;
    }

    /**
     * Opens the connection on first use, with the OPEN_READONLY and NO_LOCALIZED_COLLATORS
     * parameters, and reuses it after that; synchronized so two threads cannot open two
     * connections.
     */
    private synchronized Connection connection() throws SQLException {
        if (connection == null) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("OPEN_READONLY", "true");
            params.put("NO_LOCALIZED_COLLATORS", "true");
            connection = connector.connect("jdbc:sqldroid:" + path, params);
        }
        return connection;
    }

    /**
     * Binds the values in order to the statement's 1-based parameters, e.g. prepare(sql, 5) sets
     * the first ? to 5.
     */
    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        final PreparedStatement statement = connection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    /**
     * Wraps an SQL failure in a message with the base path, leaving the code at 0.
     */
    private DictionaryException failure(SQLException e) {
        return new DictionaryException("Base '" + path + "' couldn't be read: " + e.getMessage());
    }

    @Override
    public synchronized void load() throws DictionaryException {
        try {
            final Map<String, String> info = new HashMap<String, String>();
            // Reads the info table as name-value pairs; when a name repeats, the last row's value
            // is kept.
            ResultSet rows = prepare("SELECT name, value FROM info").executeQuery();
            while (rows.next()) {
                info.put(rows.getString(1), rows.getString(2));
            }
            rows.close();
            final String format = info.get("format");
            // A missing title falls back to the file name, and a missing format falls back to
            // TEXT. The format is upper-cased before valueOf, so "text" maps to TEXT. A format
            // that names no BaseFormat throws IllegalArgumentException, which is not an
            // SQLException and so passes out without being wrapped.
            properties = new BasePropertiesInfo(name, path, info.containsKey("title") ? info.get("title") : name,
                    format != null ? BaseFormat.valueOf(format.toUpperCase()) : BaseFormat.TEXT, info.get("language"));
            // The collator follows the base's language, which is null when the info table has
            // none.
            collator = collatorFactory.create(properties.getLanguage());

            final List<String> words = new ArrayList<String>();
            // Titles are read in id order; a title's position in this list is the index that the
            // title searches below return.
            rows = prepare("SELECT word FROM articles ORDER BY id").executeQuery();
            while (rows.next()) {
                words.add(rows.getString(1));
            }
            rows.close();
            // Assigned only after every row is read, so a failure part way through leaves the
            // previous titles in place.
            titles = words;
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    @Override
    public boolean isLoaded() {
        return titles != null;
    }

    /**
     * Exact: where the title stands or would stand. Otherwise: the first title that starts with
     * it, or -1.
     */
    @Override
    public int findArticleIndex(String title, boolean exact) {
        // Lower-bound binary search under the collator, which needs load() and relies on the
        // titles, kept in id order, also being in collation order. low ends at the first title not
        // less than the one asked for: with titles [apple, apricot, banana], "avocado" gives 2.
        int low = 0;
        int high = titles.size();
        while (low < high) {
            final int middle = (low + high) >>> 1;
            if (collator.compare(titles.get(middle), title) < 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        // May equal titles.size() when the title sorts after all of them.
        if (exact) {
            return low;
        }
        // Prefix check: "ap" reaches apple at 0, whose first two letters compare equal, so 0 is
        // returned. "az" reaches banana, whose prefix "ba" differs, so the result is -1. low equal
        // to the size also gives -1.
        if (low < titles.size()) {
            final String found = titles.get(low);
            if (found.length() >= title.length() && collator.compare(found.substring(0, title.length()), title) == 0) {
                return low;
            }
        }
        return -1;
    }

    @Override
    public ArticleInfo getArticleInfo(String title) throws DictionaryException {
        // indexOf uses equals, not the collator, so the title must match exactly, letter case
        // included.
        final int index = titles.indexOf(title);
        return index < 0 ? null : new ArticleInfo(name, index, title);
    }

    /**
     * By index when the key has one, else by the exact word; null when the base has no such
     * article.
     */
    @Override
    public SearchResult getArticle(ArticleKey articleKey) throws DictionaryException {
        try {
            // A key with an index of 0 or more is looked up by id; otherwise it is looked up by
            // word, taking the lowest id when the word repeats.
            final ResultSet rows = articleKey.hasWordId()
                    ? prepare("SELECT id, word, article FROM articles WHERE id = ?", articleKey.getIndex()).executeQuery()
                    : prepare("SELECT id, word, article FROM articles WHERE word = ? ORDER BY id LIMIT 1", articleKey.getWord()).executeQuery();
            SearchResult result = null;
            if (rows.next()) {
                // The returned key carries the row's own id and word; the article text goes
                // through the formatter together with the base properties.
                result = new SearchResult(new ArticleKey(name, rows.getInt(1), rows.getString(2)),
                        formatter.format(rows.getString(3), getBasePropertiesInfo()));
                result.setBasePropertiesInfo(getBasePropertiesInfo());
            }
            rows.close();
            return result;
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    @Override
    public LookupResult lookup(LookupRequest request) throws DictionaryException {
        final int index = findArticleIndex(request.getWord(), request.isExact());
        // index is -1 when no title starts with the word, or titles.size() when an exact search
        // falls past the end; both give a null word.
        return new LookupResult(index, index >= 0 && index < titles.size() ? titles.get(index) : null);
    }

    /**
     * The titles that match the LIKE pattern, by id, at most limit of them.
     */
    @Override
    public Map<Integer, String> findArticles(String title, int limit) throws DictionaryException {
        try {
            final Map<Integer, String> found = new LinkedHashMap<Integer, String>();
            // title is used as the LIKE pattern as given, so the caller adds any wildcards, e.g.
            // "cat%"; the LinkedHashMap keeps the rows in id order.
            final ResultSet rows = prepare("SELECT id, word FROM articles WHERE word LIKE ? ORDER BY id LIMIT ?", title, limit).executeQuery();
            while (rows.next()) {
                found.put(rows.getInt(1), rows.getString(2));
            }
            rows.close();
            return found;
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    @Override
    public AbbreviationInfo getAbbreviation(String abbreviation) throws DictionaryException {
        try {
            final ResultSet rows = prepare("SELECT text FROM abbreviations WHERE abbr = ?", abbreviation).executeQuery();
            // Only the first row is used; the result is null when the abbreviation is absent.
            final AbbreviationInfo result = rows.next() ? new AbbreviationInfo(abbreviation, rows.getString(1)) : null;
            rows.close();
            return result;
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    @Override
    public MediaData getMedia(MediaKey key) throws DictionaryException {
        try {
            // The lookup uses the item name only; the key's base name is not part of the query.
            final ResultSet rows = prepare("SELECT data FROM media WHERE name = ?", key.getName()).executeQuery();
            final MediaData result = rows.next() ? new MediaData(key.getName(), rows.getBytes(1)) : null;
            rows.close();
            return result;
        } catch (SQLException e) {
            throw failure(e);
        }
    }

    @Override
    public String getBaseId() {
        return path;
    }

    @Override
    public String getBaseName() {
        return name;
    }

    @Override
    public synchronized void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // A failed close is only logged; the fields below are reset either way.
            logger.debug("Error", e);
        }
        // After this, isLoaded is false and the next query opens a new connection; the title-based
        // methods need load() again.
        connection = null;
        titles = null;
    }

    @Override
    public BasePropertiesInfo getBasePropertiesInfo() {
        return properties;
    }

    @Override
    public StatisticsInfo getStatistics() {
        // Counts the loaded titles, so it needs load().
        return new StatisticsInfo(titles.size());
    }

    @Override
    public CachesInfo getCaches() {
        return new CachesInfo(titles.size());
    }

    @Override
    public List<String> getArticleTitles() {
        // Returns the loaded list itself, not a copy; it is null before load() and after close().
        return titles;
    }
}
