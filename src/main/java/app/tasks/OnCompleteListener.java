/*
 * Callback given the task that its owner reports as finished.
 */
package app.tasks;

public interface OnCompleteListener<TResult> {
    public void onComplete(Task task);
}
