package app.vpn;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class ConnectivityKt {
    /**
     * The receiver is null-checked; the network argument is passed straight to the platform.
     */
    public static final NetworkCapabilities getCapabilities(ConnectivityManager connectivityManager, Network network) {
        NullChecks.checkParameter(connectivityManager, "<this>");
        return connectivityManager.getNetworkCapabilities(network);
    }

    /**
     * Fails fast on a null capabilities object instead of deferring to the platform call.
     */
    public static final boolean hasCapability(NetworkCapabilities networkCapabilities, int capability) {
        NullChecks.checkParameter(networkCapabilities, "<this>");
        return networkCapabilities.hasCapability(capability);
    }

    /**
     * Both the manager and the callback must be non-null before unregistering.
     */
    public static final void unregisterCallback(ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback networkCallback) {
        NullChecks.checkParameter(connectivityManager, "<this>");
        NullChecks.checkParameter(networkCallback, "networkCallback");
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
