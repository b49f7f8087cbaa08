package app;

import android.content.Intent;

import run.vpn.MainActivity;

/**
 * MainActivity's listener for the store client while it is in the foreground: an offer opens the
 * store's flow, whose result (9735) attaches it.
 */
public final class VpnListener {
    public final MainActivity activity;

    public VpnListener(int id, MainActivity activity) {
        this.activity = activity;
    }

    public void onOffer(Intent offer) {
        // Request code 9735 must match the one the result handler checks to attach the offer.
        activity.startActivityForResult(offer, 9735);
    }
}
