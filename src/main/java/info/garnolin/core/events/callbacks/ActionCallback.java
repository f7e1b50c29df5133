/*
 * A callback that receives an action's id and its value and returns a boolean.
 */
package info.garnolin.core.events.callbacks;

/**
 * Receives the outcome of a user's action: the action's id and its value.
 */
public interface ActionCallback<T> {
    boolean onAction(int id, T value);
}
