/*
 * Stores the current base and gives subclasses the configuration store; one instance answers both
 * the BaseManager and the BasePreferences lookups.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.core.base.reader.Dictionary;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the current base, together with the store of the settings the bases use.
 */
public class ConfigHandler implements BaseManager, BasePreferences {
    protected final ConfigStore store;
    /**
     * AtomicReference makes a base set on one thread visible to a getter on another; it starts as
     * null.
     */
    private final AtomicReference<Dictionary> currentBase = new AtomicReference<Dictionary>();

    public ConfigHandler(ConfigStore store) {
        this.store = store;
    }

    @Override
    public Dictionary getCurrentBase() {
        return currentBase.get();
    }

    @Override
    public void setCurrentBase(Dictionary base) {
        currentBase.set(base);
    }
}
