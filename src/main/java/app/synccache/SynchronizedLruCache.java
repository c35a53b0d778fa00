/*
 * Runs the two overridden superclass methods, a and c, inside one lock object, so concurrent
 * callers execute them one at a time; the constructor forwards maxSize and 1.
 */
package app.synccache;

import t.d_2;

public class SynchronizedLruCache<T> extends d_2 {

    public final Object lock = new Object();

    public SynchronizedLruCache(int maxSize) {
        super(maxSize, 1);
    }

    @Override
    public T a() {
        synchronized (lock) {
            return (T) super.a();
        }
    }

    @Override
    public boolean c(Object o) {
        synchronized (lock) {
            return super.c(o);
        }
    }
}
