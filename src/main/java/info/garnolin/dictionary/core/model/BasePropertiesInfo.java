/*
 * Holds the name, path, title, format and language of one base, all set once in the constructor
 * and only read after that. No method here reads the base file, and a SearchResult carries an
 * instance once setBasePropertiesInfo has been called.
 */
package info.garnolin.dictionary.core.model;

import info.garnolin.dictionary.common.model.format.BaseFormat;

/**
 * The properties of a base: its name, file path and the values of its info table.
 */
public class BasePropertiesInfo {
    private final String name;
    private final String path;
    private final String title;
    private final BaseFormat format;
    private final String language;

    public BasePropertiesInfo(String name, String path, String title, BaseFormat format, String language) {
        this.name = name;
        this.path = path;
        this.title = title;
        this.format = format;
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public BaseFormat getFormat() {
        return format;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The bases are SQLite files, which answer LIKE patterns.
     */
    public boolean isLikeSearchSupported() {
        // The answer is a constant: no field is consulted, so every instance answers true,
        // whatever its format or path.
        return true;
    }
}
