/*
 * Tracks whether any network with the internet capability is usable and reports changes to a
 * listener. The constructor registers a callback for networks with capability 12, the internet
 * capability, so monitoring starts as soon as the object exists. Shutdown unregisters that same
 * callback. Each available or lost event recomputes the overall state across all networks and
 * calls onChanged. isConnected answers on demand by querying capabilities directly.
 */
package app.network;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("MissingPermission")
public final class NetworkConnectivityMonitor implements ConnectivityChecker {

    public final ConnectivityManager connectivityManager;
    public final ConnectivityChecker.ConnectivityListener listener;
    public final ConnectivityManager.NetworkCallback callback;

    public NetworkConnectivityMonitor(
            ConnectivityManager connectivityManager,
            ConnectivityChecker.ConnectivityListener connectivityListener
    ) {
        this.connectivityManager = connectivityManager;
        this.listener = connectivityListener;

        // Both events route to reportAnyNetwork, which sends the listener the overall result, not
        // the single network's state.
        this.callback = (ConnectivityManager.NetworkCallback) new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                NetworkConnectivityMonitor.reportAnyNetwork(
                    NetworkConnectivityMonitor.this, network, true 
                );
            }
            @Override
            public void onLost(Network network) {
                Intrinsics.checkNotNullParameter(network, "network");
                NetworkConnectivityMonitor.reportAnyNetwork(
                    NetworkConnectivityMonitor.this, network, false
                );
            }
        };

        connectivityManager.registerNetworkCallback(
               (NetworkRequest) new NetworkRequest
                    .Builder().addCapability(12).build(),
                this.callback
        );
    }

    @Override
    public boolean isConnected() {
        Network[] allNetworks = this.connectivityManager.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "connectivityManager.allNetworks");
        boolean isConnected = false;
        // Stops at the first network with internet; with no networks at all the result stays
        // false.
        int lengthOfAllNetworks = allNetworks.length; int index = 0;
        while (index < lengthOfAllNetworks) { Network network = allNetworks[index];
            index = index + 1; Intrinsics.checkNotNullExpressionValue(network, "it");
            if (hasInternet(network)) { isConnected = true; break; } }
        return isConnected;
    }

    // The changed network takes the given state, the others are queried
    public static final void reportAnyNetwork(NetworkConnectivityMonitor monitor,
            Network network, boolean isConnected) {
        Network[] allNetworks = monitor.connectivityManager.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "connectivityManager.allNetworks");
        boolean hasAnyNetwork = false;
        int lengthOfAllNetworks = allNetworks.length;
        int index = 0; while (true) {
            if (index >= lengthOfAllNetworks) { break; }
            Network its = allNetworks[index]; index = index + 1;
            boolean usable;
            // Example: take networks A and B, where B lacks internet and A is lost. A counts as
            // false and B as false, so the listener gets onChanged(false). Had B internet, it
            // would get onChanged(true) despite the loss.
            if (Intrinsics.areEqual(its, network)) { usable = isConnected; }
            else { Intrinsics.checkNotNullExpressionValue(its, "it"); usable = monitor.hasInternet(its); }
            if (!usable) { continue; }
            hasAnyNetwork = true; break;
        } monitor.listener.onChanged(hasAnyNetwork);
    }

    public final boolean hasInternet(Network network) {
        NetworkCapabilities capabilities =
                (NetworkCapabilities) this.connectivityManager.getNetworkCapabilities(network);
        // Null capabilities count as no internet rather than throwing.
        boolean hasInternet = (capabilities != null) ? capabilities.hasCapability(12) : false;
        return hasInternet;
    }

    @Override
    public void shutdown() {
        // Must be called once the monitor is no longer needed, or the registered callback keeps
        // delivering events to the listener.
        this.connectivityManager.unregisterNetworkCallback(this.callback);
    }
}
