/*
 * Lists every setting with the key it is stored under and the text used when the store holds none.
 * The default text is parsed on demand as a boolean, a font or, through ConfigStore, an int. asMap
 * turns a stored key back into its constant.
 */
package info.garnolin.dictionary.config;

import info.garnolin.dictionary.common.model.FontSpec;
import info.garnolin.dictionary.settings.FontSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's settings, each with its stored key and its default value.
 */
public enum ConfigKeys {
    LOCALE_LANGUAGE("iface.locale.language", ""),
    IFACE_COLOR_STYLE("iface.color.style", "0"),
    IFACE_ORIENTATION("iface.orientation", "-1"),
    ART_FONT("art.font", "DejaVu Sans////16"),
    ART_LONGCLICK_ACTION("art.longclick.action", "0"),
    WL_FONT("wl.font", "Default System Font////19"),
    DL_FONT("dl.font", "Default System Font////19"),
    BUTTONS_BASES("buttons.bases", "false"),
    BUTTONS_WORDS("buttons.words", "false"),
    BUTTONS_SETTINGS("buttons.settings", "false"),
    BUTTONS_ABOUT("buttons.about", "false"),
    /**
     * With a null default, ConfigStore.getValue returns null when the store holds nothing for the
     * key.
     */
    FS_DIR_WORK("fs.dir.work", null),
    FS_DIR_WORK_LAST("fs.dir.work.last", null),
    FS_DIR_FONTS("fs.dir.fonts", null),
    FS_FILE_LAST("fs.file.last", null),
    LINKS_HTTP_HTTPS("links.http.https", "false"),
    SEARCH_EXT_TYPE("search.ext.type", "2"),
    SEARCH_MULTIBASE_CACHE("search.multibase.cache", "0"),
    SEARCH_MULTIBASE_ENABLED("search.multibase.enabled", "true"),
    SEARCH_SELECTIVE_WL_SIZE("search.selective.wl.size", "100"),
    SEARCH_SUGGESTIONS("search.suggestions", "false"),
    SELECT_BASE_LAST_TAB("select.base.last.tab", null),
    SELECT_WORD_LAST_TAB("select.word.last.tab", null);

    private final String key;
    /**
     * Not final, because setDefault changes it at run time; each constant exists once, so the
     * change is seen by every caller of this enum.
     */
    private String defaultValue;

    ConfigKeys(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultString() {
        return defaultValue;
    }

    public boolean getDefaultBoolean() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a null default such
        // as FS_DIR_WORK's reads as false.
        return Boolean.parseBoolean(defaultValue);
    }

    public FontSpec getDefaultFont() {
        // Parses the default text on each call, so a default changed by setDefault is picked up.
        return FontSettings.parse(defaultValue);
    }

    public static Map<String, ConfigKeys> asMap() {
        // Builds a new map on each call, keyed by stored key, e.g. "wl.font" maps to WL_FONT; the
        // keys are distinct, so no entry overwrites another.
        Map<String, ConfigKeys> keys = new HashMap<String, ConfigKeys>();
        for (ConfigKeys k : values()) {
            keys.put(k.getKey(), k);
        }
        return keys;
    }
}
