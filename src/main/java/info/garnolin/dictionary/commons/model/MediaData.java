/*
 * Holds media read from a base: the name it was asked for and its raw bytes, returned as stored.
 */
package info.garnolin.dictionary.commons.model;

public class MediaData {
    private final String name;
    private final byte[] data;

    public MediaData(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
