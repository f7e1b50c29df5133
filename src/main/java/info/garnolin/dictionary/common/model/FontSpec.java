/*
 * An immutable description of a font: its name, its size and, when it has one, the URI of its
 * file.
 */
package info.garnolin.dictionary.common.model;

/**
 * A font by name and size, with the URI of its file when it has one.
 */
public class FontSpec {
    private final String name;
    private final int size;
    /**
     * May be null when the font has no file.
     */
    private final String fileUri;

    public FontSpec(String name, int size, String fileUri) {
        this.name = name;
        this.size = size;
        this.fileUri = fileUri;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getFileUri() {
        return fileUri;
    }
}
