package app;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.vpn.ConnectivityKt;
import run.vpn.RunVpnService;

/**
 * Checks the platform VPN that handleError provisioned: CONNECTED once it is up, checked again
 * each second until TIMEOUT after provisionStart, then ERROR with the message handleError kept.
 */
public final class DelayedTask implements Runnable {
    public static final long TIMEOUT = 15000;
    public final RunVpnService service;

    public DelayedTask(int id, RunVpnService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final ConnectivityManager connectivity = service.getSystemService(ConnectivityManager.class);
        final NetworkCapabilities capabilities = ConnectivityKt.getCapabilities(connectivity, connectivity.getActiveNetwork());
        // Success is an active network that has a VPN transport.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            service.status.setState(VpnState.CONNECTED);
            service.monitor.start();
            service.notificationBuilder.showNotification(VpnState.CONNECTED, "");
        } else if (System.currentTimeMillis() - service.provisionStart < TIMEOUT) {
            // Example: with provisionStart at t, checks run near t+1 s, t+2 s and so on until t+15
            // s, about 15 polls.
            service.handler.postDelayed(this, 1000);
        } else {
            // Read once, then used for both the notification and the report.
            final String message = service.status.errorMessage;
            service.status.setState(VpnState.ERROR);
            service.notificationBuilder.showNotification(VpnState.ERROR, message);
            service.sendReport(message);
        }
    }
}
