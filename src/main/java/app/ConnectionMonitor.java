package app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import app.vpn.ConnectivityKt;
import run.vpn.R;
import run.vpn.RunVpnLoader;

/**
 * While the tunnel is up, checks the network every few seconds and reports its loss through the
 * shared status; the check then stops until the monitor is started again.
 */
public final class ConnectionMonitor {
    public static final long PERIOD = 5000;
    public final Context context;
    public final Runnable task = this::check;
    public Handler handler;

    public ConnectionMonitor(Context context) {
        this.context = context;
    }

    public void start() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        // Removing first keeps a single pending check, so repeated starts never stack parallel
        // loops.
        handler.removeCallbacks(task);
        handler.postDelayed(task, PERIOD);
    }

    void check() {
        final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        final NetworkCapabilities capabilities = ConnectivityKt.getCapabilities(connectivity, connectivity.getActiveNetwork());
        if (capabilities != null && ConnectivityKt.hasCapability(capabilities, NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            // The check is rescheduled only on success, so the loop ends at the first lost
            // network.
            handler.postDelayed(task, PERIOD);
            return;
        }
        // The message is set before the state, so the listener can read the new text.
        final ConnectionStatus status = RunVpnLoader.instance.status;
        status.errorMessage = context.getString(R.string.server_unreachable);
        status.setState(VpnState.ERROR);
    }
}
