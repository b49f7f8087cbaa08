package app;

import android.content.Intent;
import android.view.View;

import run.vpn.MainActivity;
import run.vpn.SettingsActivity;

/**
 * The settings button opens the settings screen.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SettingsClickListener(int id, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each tap starts a new settings screen on top of the main one.
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
