/*
 * Forwards a finished task to a stored completion by queuing a ListenerTask on the executor.
 * Incomplete or cancelled tasks and a null listener are dropped without running anything.
 */
package app.tasks;

import adsutils.ListenerTask;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

import app.module.Completion;

public final class ExecutorCompleteListener<TResult>
implements OnCompleteListener<TResult> {
    public final Executor executor;
    @GuardedBy(value="mLock")
    public Completion listener;
    public final Object lock = new Object();

    public ExecutorCompleteListener(Executor executor, Completion completion) {
        this.executor = executor;
        this.listener = completion;
    }

    @Override
    public final void onComplete(Task task) {
        // The listener is notified only for a task that is complete and not cancelled.
        if (!task.isComplete()) return;
        if (task.cancelled) return;
        Object object = this.lock;
        // The null check is made under lock, but the ListenerTask is queued after the lock is
        // released.
        synchronized (object) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new ListenerTask(this, task));
    }
}
