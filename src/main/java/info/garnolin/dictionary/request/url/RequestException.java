/*
 * Checked request failure that carries its own message and an ActionType. getMessage is overridden
 * to return the stored message, since none is passed to the Exception superclass.
 */
package info.garnolin.dictionary.request.url;

public class RequestException extends Exception {
    private ActionType type = null;
    private String message = null;

    public RequestException(String message, ActionType type) {
        this.message = message;
        this.type = type;
    }

    public String getErrorMessage() {
        return message;
    }

    public ActionType getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return getErrorMessage();
    }
}
