/*
 * Drives a Quick Settings tile from the app's shared connection status. onCreate takes the status
 * object held by RunVpnLoader and registers showState as its listener, and onStartListening
 * repaints the tile from the current state. onClick starts RunVpnService with action "d" when the
 * status is active and "c" otherwise, and onDestroy unregisters the listener.
 */
package run.vpn;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.core.content.ContextCompat;

import app.AppPreferences;
import app.ConnectionStatus;
import app.ServerKeys;
import app.VpnState;

public class RunTileService extends TileService {
    public static final int ZERO = 0;
    public ConnectionStatus status;
    public AppPreferences preferences;
    public ConnectionStatus.Listener listener;

    @Override
    public void onCreate() {
        preferences = new AppPreferences(this);
        status = RunVpnLoader.instance.status;
        // The lambda is also kept in a field so that onDestroy can tell whether the status still
        // holds this instance's listener.
        status.listener = listener = state -> showState(state);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        showState(status.state);
    }

    public final void showState(final VpnState state) {
        final Tile t = getQsTile();
        // getQsTile returns null while the tile is not bound, and then there is nothing to paint.
        if (t == null) return;

        switch (state) {
            case CONNECTED:
                t.setState(Tile.STATE_ACTIVE);
                t.setLabel(getString(R.string.connected_, preferences.prefs.getString(ServerKeys.COUNTRY, "")));
                break;
            case ERROR:
                t.setState(Tile.STATE_UNAVAILABLE);
                t.setLabel(getString(R.string.error));
                break;
            case CONNECTING:
                // CONNECTING and ERROR both grey the tile out, so only the label tells them apart.
                t.setState(Tile.STATE_UNAVAILABLE);
                t.setLabel(getString(R.string.connecting));
                break;
            case DISCONNECTED:
                t.setState(Tile.STATE_INACTIVE);
                t.setLabel(getString(R.string.quick_connect));
                break;
        }
        // Changes made on the Tile object are shown only after updateTile pushes them.
        t.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        final String action = status.isActive() ? "d" : "c";
        final Intent i = new Intent(this, RunVpnService.class);
        i.setAction(action);
        ContextCompat.startForegroundService(this, i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared only if it is still this instance's own, so a listener
        // registered later by another instance stays in place.
        if (status.listener == listener) status.listener = null;
    }
}
