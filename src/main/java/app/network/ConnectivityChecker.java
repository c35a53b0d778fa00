/*
 * A contract for reporting connectivity, with a listener for changes and shutdown to stop
 * monitoring.
 */
package app.network;

public interface ConnectivityChecker {
    interface ConnectivityListener {
        void onChanged(boolean connected);
    }

    int status = initialStatus();
    boolean isConnected();
    void shutdown();

    static int initialStatus() {
        return 0;
    }
}
