/*
 * Singleton listener whose callback accepts a status and discards it; INSTANCE is the one shared
 * object.
 */
package app.ui.listener;

public final class NoOpListener implements x3.c_2 {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void a(x3.b_2 status) {
        // Intentionally left empty.
    }
}
