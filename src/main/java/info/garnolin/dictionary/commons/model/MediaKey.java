/*
 * Names a media item by a base name and an item name; DatabaseReader's getMedia looks it up by the
 * item name alone.
 */
package info.garnolin.dictionary.commons.model;

public class MediaKey {
    private final String baseName;
    private final String name;

    public MediaKey(String baseName, String name) {
        this.baseName = baseName;
        this.name = name;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getName() {
        return name;
    }
}
