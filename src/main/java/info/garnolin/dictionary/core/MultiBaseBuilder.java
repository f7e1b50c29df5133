/*
 * Keeps modules in registration order and finds one by type for each getter. One object may answer
 * several getters, as ConfigHandler does for the base manager and the base preferences. register
 * replaces a module of exactly the same class and passes the registered formatter to a
 * DatabaseModule.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.commons.format.DefaultFormatter;
import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.service.BaseFactory;
import info.garnolin.dictionary.service.DictionaryService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the registered modules and answers each getter with the module of that type. A module
 * registered again replaces the earlier one of its class.
 */
public abstract class MultiBaseBuilder implements MultiBase {
    protected final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * CopyOnWriteArrayList gives each loop a snapshot, so removing inside register's loop cannot
     * fail and getters may run during registration.
     */
    private final List<Object> modules = new CopyOnWriteArrayList<Object>();

    public void register(Object module) {
        for (Object registered : modules) {
            // The match is on the exact class: a subclass of a registered module is added beside
            // it, and getModule then returns whichever of them came first.
            if (registered.getClass() == module.getClass()) {
                modules.remove(registered);
            }
        }
        // The bases format their articles with the registered formatter
        if (module instanceof DatabaseModule) {
            ((DatabaseModule) module).setFormatter(getModule(DefaultFormatter.class));
        }
        modules.add(module);
    }

    protected <T> T getModule(Class<T> type) {
        for (Object module : modules) {
            // The first match in registration order wins, e.g. with two ConfigStore modules of
            // different classes, the earlier one is returned.
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    @Override
    public ConfigStore getConfig() {
        return getModule(ConfigStore.class);
    }

    @Override
    public RequestHandler getRequestHandler() {
        return getModule(RequestHandler.class);
    }

    @Override
    public ResultHandler getResultHandler() {
        return getModule(ResultHandler.class);
    }

    @Override
    public DictionaryService getDictionary() {
        return getModule(DictionaryService.class);
    }

    @Override
    public BaseFactory getBaseLoader() {
        return getModule(BaseFactory.class);
    }

    @Override
    public WordStore getStore() {
        return getModule(WordStore.class);
    }

    @Override
    public BaseManager getBaseManager() {
        return getModule(BaseManager.class);
    }

    @Override
    public BasePreferences getBasePreferences() {
        return getModule(BasePreferences.class);
    }
}
