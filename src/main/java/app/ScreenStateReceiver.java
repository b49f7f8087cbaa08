package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import run.vpn.RunVpnLoader;

/**
 * Screen off pauses the monitor's check; screen on resumes it while connected.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final RunVpnLoader application;

    public ScreenStateReceiver(RunVpnLoader application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final ConnectionMonitor monitor = application.monitor;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The handler is null until the monitor first starts, and then nothing is pending.
            if (monitor.handler != null) monitor.handler.removeCallbacks(monitor.task);
        } else if (application.status.state == VpnState.CONNECTED) {
            // Any action other than screen off is taken as screen on.
            monitor.start();
        }
    }
}
