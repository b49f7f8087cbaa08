package app;

import android.content.Intent;

/**
 * Holds the app store client MainActivity opens, the offer it answered and the listener of the
 * screen in the foreground.
 */
public final class VpnManager {
    /**
     * Created eagerly with the class, so instance() needs no lock and never returns null.
     */
    private static final VpnManager INSTANCE = new VpnManager();
    public VpnClient client;
    public Intent config;
    public VpnListener listener;

    public static VpnManager instance() {
        return INSTANCE;
    }
}
