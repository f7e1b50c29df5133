/*
 * Checked error raised by a base, with a message and a numeric code.
 */
package info.garnolin.dictionary.core.base.reader;

/**
 * Error of a dictionary base. The code tells the kind of failure, 0 when none is given.
 */
public class DictionaryException extends Exception {
    /**
     * Fixed at construction; DatabaseReader and DatabaseModule always use the form that leaves it
     * at 0.
     */
    private final int code;

    public DictionaryException(String message) {
        this(message, 0);
    }

    public DictionaryException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
