package app;

import android.content.Intent;

import run.vpn.LocationsActivity;
import run.vpn.MainActivity;

/**
 * Stores the tapped server as the selected one, with its location name, and returns to a fresh
 * main screen that shows it.
 */
public final class ServerSelectListener {
    public final LocationsActivity activity;

    public ServerSelectListener(LocationsActivity activity) {
        this.activity = activity;
    }

    public void onServerSelected(ServerInfo server) {
        // Both values go in one edit, so they are applied together.
        activity.settingsStore.prefs.edit().putString(Constants.KEY_SERVER_ID, server.id).putString(ServerKeys.COUNTRY, server.country).apply();
        // CLEAR_TOP removes the screens above an existing main screen, and finish also removes
        // this one.
        activity.startActivity(new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
