/*
 * Enqueues one WorkRequest. It wraps the request in a single-item list and builds a continuation
 * on this object cast to WorkManagerImpl. An EnqueueRunnable then starts the work on the task
 * executor's background executor, and the runnable's Operation is returned.
 */
package app.work;

import android.text.TextUtils;

import app.work.impl.WorkContinuationImpl;
import app.work.impl.WorkManagerImpl;
import app.work.impl.taskexecutor.WorkManagerTaskExecutor;
import app.work.impl.utils.EnqueueRunnable;

import java.util.Collections;
import java.util.List;

/**
 * 加入队列
 */
public abstract class EnqueueOperation {
    public final Operation enqueue(WorkRequest workRequest) {
        List<WorkRequest> requests = Collections.singletonList(workRequest);
        // The cast requires every subclass to be a WorkManagerImpl; any other subclass throws
        // ClassCastException here.
        WorkManagerImpl workManagerImpl = (WorkManagerImpl) this;
        if (!requests.isEmpty()) {

            WorkContinuationImpl continuation = new WorkContinuationImpl(workManagerImpl, requests);
            if (!continuation.enqueued) {

                EnqueueRunnable startRunnable = new EnqueueRunnable(continuation);
                ((WorkManagerTaskExecutor) workManagerImpl.workTaskExecutor).backgroundExecutor.execute(startRunnable);
                // The operation is taken from the runnable right after it is submitted, so the
                // caller can follow progress while the work runs in the background.
                continuation.operation = startRunnable.operation;
            } else {
                Logger.get().warning(WorkContinuationImpl.TAG, String.format("Already enqueued work ids (%s)",
                        TextUtils.join(", ", continuation.ids)));
            }

            return continuation.operation;
        } else {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
    }
}
