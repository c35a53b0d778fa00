/*
 * When a task completes, the listener queues a CompleteTask built from itself and that task on the
 * stored executor, so the follow-up work runs there rather than on the completing thread. The
 * continuation and the target task are kept here for that job to read.
 */
package app.tasks;

import adsutils.CompleteTask;

import java.util.concurrent.Executor;

public final class ContinuationCompleteListener<TResult, TContinuationResult>
implements OnCompleteListener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final Task<TContinuationResult> task;

    public ContinuationCompleteListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, Task<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void onComplete(Task task) {
        this.executor.execute(new CompleteTask(this, task));
    }
}
