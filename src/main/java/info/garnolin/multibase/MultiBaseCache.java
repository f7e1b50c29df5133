/*
 * Keeps one lazily loading ReloadingBaseReader per dictionary base, keyed by base name, and can
 * release idle loaded bases on a timer. The constructor lists every base id through the loader,
 * wraps each id, and then picks a cleanup mode from the integer setting. In periodic mode a Timer
 * thread runs CleanTask, which swaps each loaded reader that has been unused for the TTL for a new
 * instance from the factory, sparing the default base. Callers and the timer share one
 * ConcurrentHashMap, and close() empties it and stops the timer.
 */
package info.garnolin.multibase;

import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.util.Factory;
import info.garnolin.dictionary.util.Loader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class MultiBaseCache {
    private final static Logger log = LoggerFactory.getLogger(MultiBaseCache.class);

    // Time after the last access when a loaded base reader may be released
    private static final int BASE_READER_TTL_MSEC = 1800000;
    /**
     * This is also the first delay. With 20-minute ticks and a 30-minute TTL, a reader last used
     * at minute 5 is kept at minute 20 (15 minutes idle) and released at minute 40 (35 minutes
     * idle).
     */
    private static final long RECLAIM_TIMER_INTERVAL_MSEC = 1200000L;
    // In AUTO mode the periodic clean is enabled above this number of bases
    private static final int APPROXIMATE_MAX_BASE_COUNT = 50;

    private AtomicReference<Dictionary> defaultReader = new AtomicReference<Dictionary>();

    private final Loader<Collection<String>> baseIdSource;
    private final Factory<String, Dictionary> readerFactory;
    /**
     * Keyed by each reader's own base name, not by the id passed to the factory.
     */
    private final Map<String, ReloadingBaseReader> readers;

    private final Timer cleanTimer;

    public MultiBaseCache(int cacheMode, Loader<Collection<String>> baseIdSource, Factory<String, Dictionary> readerFactory) {
        this.baseIdSource = baseIdSource;
        this.readerFactory = readerFactory;

        readers = scanBases();

        // The setting is an ordinal of CleanupMode: 0 AUTO, 1 ENFORCE_EXPIRATION, 2 PERMANENT; any
        // other value throws ArrayIndexOutOfBoundsException.
        CleanupMode mode = CleanupMode.values()[cacheMode];
        log.debug("Multi-base Cache | Mode: {}, Scanned Bases: {}, TTL: {} ms", mode, readers.size(), BASE_READER_TTL_MSEC);

        // AUTO counts bases only here, so 51 scanned bases start the timer and 50 don't; bases
        // added later by setDefaultReader don't change the choice.
        if (mode == CleanupMode.ENFORCE_EXPIRATION ||
                (mode == CleanupMode.AUTO && readers.size() > APPROXIMATE_MAX_BASE_COUNT)) {
            cleanTimer = new Timer();
            cleanTimer.schedule(new CleanTask(), RECLAIM_TIMER_INTERVAL_MSEC, RECLAIM_TIMER_INTERVAL_MSEC);
            log.info("Multi-base Cache is set to periodic clean");
        } else {
            cleanTimer = null;
            log.info("Multi-base Cache is set to permanent storage");
        }
    }

    /**
     * If the factory returns null for a base, the wrapper constructor throws NullPointerException,
     * which aborts the whole scan. Ids that report the same base name leave only the last one in
     * the map.
     */
    private Map<String, ReloadingBaseReader> scanBases() {
        log.info("Scanning all bases");
        Collection<String> baseIds = baseIdSource.load();
        Map<String, ReloadingBaseReader> readers = new ConcurrentHashMap<String, ReloadingBaseReader>();
        for (String baseId : baseIds) {
            ReloadingBaseReader reader = new ReloadingBaseReader(readerFactory, baseId);
            readers.put(reader.getBaseName(), reader);
            log.info("Base Reader is added to cache: {}", baseId);
        }
        log.info("Number of scanned bases: {}", readers.size());
        return readers;
    }

    public Dictionary getDefaultReader() {
        return defaultReader.get();
    }

    public Dictionary getReader(String baseName) {
        // ConcurrentHashMap throws on a null key, so a null name is answered with null instead.
        return baseName != null ? readers.get(baseName) : null;
    }

    @Deprecated
    public void setDefaultReader(Dictionary defaultReader) {
        if (defaultReader != null) {
            this.defaultReader.set(defaultReader);
            log.info("Default Base Reader is set to: {}", defaultReader.getBaseName());
            // If the name is already present, its wrapper stays and the given reader is only
            // remembered as default. Otherwise the given instance itself becomes the new wrapper's
            // reader.
            if (!readers.containsKey(defaultReader.getBaseName())) {
                ReloadingBaseReader newReader = new ReloadingBaseReader(readerFactory, defaultReader);
                readers.put(defaultReader.getBaseName(), newReader);
                log.info("Missing base reader was added from non-work folder: {}, {}", defaultReader.getBaseName(), defaultReader.getBaseId());
            }
        } else {
            this.defaultReader.set(null);
            log.info("Default Base Reader is set to null");
        }
    }

    public Collection<String> getBaseNames() {
        // Returns a live view of the map, so it shows later additions and is empty after close().
        return readers.keySet();
    }

    public void close() {
        // Each wrapper swaps in a new reader, dropping the loaded one, before the map is cleared.
        for (ReloadingBaseReader reader : readers.values()) {
            reader.recreate();
        }
        readers.clear();
        if (cleanTimer != null) {
            cleanTimer.cancel();
        }
    }

    private enum CleanupMode {
        AUTO,
        ENFORCE_EXPIRATION,
        PERMANENT
    }

    private class CleanTask extends TimerTask {
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            int totalReclaimed = 0;
            int reclaimed = 0;

            // The map's iterator doesn't throw if callers change the map during the pass, and a
            // failure on one entry is only logged before the loop moves on.
            for (Iterator<Map.Entry<String, ReloadingBaseReader>> iterator = readers.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ReloadingBaseReader> entry = iterator.next();
                String baseName = entry.getKey();
                ReloadingBaseReader reader = entry.getValue();

                try {
                    String baseId = reader.getBaseId();
                    Dictionary defaultReader = MultiBaseCache.this.defaultReader.get();
                    if (baseName.equals(defaultReader != null ? defaultReader.getBaseName() : null)) {
                        log.info("Base Reader is skipped because it's default: {}, {}", baseName, baseId);
                        continue;
                    }

                    // Unloaded readers count toward totalReclaimed without a recreate, and loaded
                    // ones count only when idle for the TTL, which also bumps reclaimed. For
                    // example, one unloaded reader, one idle for 40 minutes and one used 5 minutes
                    // ago give reclaimed 1 and totalReclaimed 2.
                    if (reader.isLoaded()) {
                        long timePassed = System.currentTimeMillis() - reader.getSavedTime();
                        // Recently used readers are kept and not counted
                        if (timePassed < BASE_READER_TTL_MSEC) {
                            continue;
                        }
                        reader.recreate();
                        ++reclaimed;
                    }
                    ++totalReclaimed;
                } catch (Exception ex) {
                    log.debug("Error", ex);
                }
            }

            long end = System.currentTimeMillis();
            long totalTime = end - start;
            log.debug("Base Readers Clean Timer | Total Time, Currently Released, Totally Released, Total: {} msec, {}, {}, {}", totalTime, reclaimed, totalReclaimed, readers.size());
        }
    }
}
