package app;

/**
 * The tunnel's state; the notification switches on these ordinals, so their order stays.
 */
public enum VpnState {
    /**
     * New states belong at the end, so existing ordinals keep their meaning.
     */
    DISCONNECTED, CONNECTING, CONNECTED, ERROR
}
