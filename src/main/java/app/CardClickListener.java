package app;

import android.content.Intent;
import android.view.View;

import run.vpn.LocationsActivity;
import run.vpn.MainActivity;

/**
 * The server card opens the locations list.
 */
public final class CardClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CardClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each tap starts a new locations screen on top of the main one.
        activity.startActivity(new Intent(activity, LocationsActivity.class));
    }
}
