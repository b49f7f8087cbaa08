package app;

import run.vpn.MainActivity;

/**
 * Shows each change of the shared status on the main screen.
 */
public final class ConnectionStateListener implements ConnectionStatus.Listener {
    public final MainActivity activity;

    public ConnectionStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(VpnState state) {
        // setState may run on any thread, so the screen update is posted to the UI thread.
        activity.runOnUiThread(() -> activity.updateConnectionState(state));
    }
}
