package app;

/**
 * The one shared state of the tunnel, owned by the application; a single listener follows it.
 */
public final class ConnectionStatus {
    public interface Listener {
        void onStateChanged(VpnState state);
    }

    public VpnState state = VpnState.DISCONNECTED;
    public String errorMessage = "";
    /**
     * Only one listener is held; setting another replaces the first.
     */
    public Listener listener;

    public void setState(VpnState state) {
        this.state = state;
        // The listener runs synchronously on the caller's thread.
        if (listener != null) listener.onStateChanged(state);
    }

    public boolean isActive() {
        return state == VpnState.CONNECTING || state == VpnState.CONNECTED;
    }
}
