/*
 * The application's set of modules, with one getter per role; MultiBaseBuilder answers each with
 * the first registered module of that type, or null when none is registered.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.service.BaseFactory;

/**
 * The application's component: each getter answers the module registered for it.
 */
public interface MultiBase extends DictionaryProvider {
    enum Key {
        CONTEXT
    }

    ConfigStore getConfig();

    RequestHandler getRequestHandler();

    ResultHandler getResultHandler();

    BaseFactory getBaseLoader();

    WordStore getStore();

    BaseManager getBaseManager();

    BasePreferences getBasePreferences();
}
