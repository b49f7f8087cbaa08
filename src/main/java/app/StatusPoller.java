package app;

import run.vpn.MainActivity;

/**
 * Spends one of the activity's retries and looks for the selected server again.
 */
public final class StatusPoller implements Runnable {
    public final MainActivity activity;

    public StatusPoller(MainActivity activity, int id) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Decremented before the refresh, so the refresh sees the remaining count.
        activity.retryCount--;
        MainActivity.refreshSelectedServer(activity);
    }
}
