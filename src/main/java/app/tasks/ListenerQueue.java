/*
 * Collects completion listeners and runs them in turn for a finished task, outside the lock. The
 * dispatching flag lets only one thread drain at a time; listeners added meanwhile are picked up
 * by that same loop.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class ListenerQueue<TResult> {
    @GuardedBy(value="mLock")
    public Queue<OnCompleteListener<TResult>> listeners;
    @GuardedBy(value="mLock")
    public boolean dispatching;
    public final Object lock = new Object();

    public final void addListener(OnCompleteListener<TResult> onCompleteListener) {
        Object object = this.lock;
        synchronized (object) {
            // The queue is created on first add, so a queue with no listeners ever added holds no
            // deque.
            if (this.listeners == null) {
                this.listeners = new ArrayDeque<OnCompleteListener<TResult>>();
            }
            this.listeners.add(onCompleteListener);
            return;
        }
    }

    public final void drainListeners(Task task) {
        OnCompleteListener<TResult> onCompleteListener;
        Object object = this.lock;
        synchronized (object) {
            // Returns early when nothing was ever added, or when another thread is already
            // draining and will reach any newly added listener.
            if (this.listeners != null && !this.dispatching) {
                this.dispatching = true;
            } else {
                return;
            }
        }
        do {
            object = this.lock;
            synchronized (object) {
                // Each listener is taken under the lock but called after it is released, so
                // listener code never runs while holding it.
                onCompleteListener = this.listeners.poll();
                if (onCompleteListener == null) {
                    this.dispatching = false;
                    return;
                }
            }
            onCompleteListener.onComplete(task);
        } while (true);
    }
}
