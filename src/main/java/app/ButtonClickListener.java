package app;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import run.vpn.MainActivity;
import run.vpn.RunVpnService;

/**
 * The big button: while the tunnel is active it asks the service to disconnect ("d"), else it
 * starts the connect flow.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int id) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // CONNECTING counts as active too, so a tap while connecting disconnects rather than
        // connects again.
        if (!activity.vpnState.isActive()) {
            activity.requestVpnPermission();
            return;
        }
        final Intent i = new Intent(activity, RunVpnService.class);
        i.setAction("d");
        // A service started this way must call startForeground promptly, as the platform requires.
        ContextCompat.startForegroundService(activity, i);
    }
}
