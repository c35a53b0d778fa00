/*
 * A connectivity checker that always reports connected and has nothing to release on shutdown; one
 * instance is shared.
 */
package app.network;

public final class AlwaysConnectedMonitor implements ConnectivityChecker {

    public static final AlwaysConnectedMonitor INSTANCE = new AlwaysConnectedMonitor();

    @Override
    public void shutdown() {
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
