package app;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the app store's client: the store can't be had here, so it answers as a store
 * with nothing to offer.
 */
public class VpnClient {
    /** The store's flow for an offer, or null when it has nothing to offer. */
    public Task<Intent> connect() {
        return Tasks.forResult(null);
    }

    /** Applies what the store's flow accepted; with nothing offered there is nothing to apply. */
    public void attach(Intent config) {
    }
}
