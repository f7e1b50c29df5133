package info.garnolin.dictionary.core;

/**
 * A module bound to the application's context.
 */
public interface ContextHandler {
}
