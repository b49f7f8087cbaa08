package app;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import run.vpn.MainActivity;

/**
 * Takes the store client's answer: an offer is kept on the manager and handed to the screen's
 * listener; with nothing offered there is nothing to do.
 */
public final class ServiceReadyListener implements OnSuccessListener<Intent> {
    public final VpnManager manager;
    public ServiceReadyListener(VpnManager manager, MainActivity activity) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Intent offer) {
        // A null result means no offer, and the stored one is kept.
        if (offer == null) return;
        manager.config = offer;
        // The offer is kept even with no listener, so a screen that comes to the foreground later
        // can still read it.
        if (manager.listener != null) manager.listener.onOffer(offer);
    }
}
