/*
 * Callback that turns a finished task into the continuation's result value.
 */
package app.tasks;

public interface Continuation<TResult, TContinuationResult> {
    public TContinuationResult then(Task task);
}
