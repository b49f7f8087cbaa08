package app;

/**
 * The tunnel's state; screens and the notification switch on these ordinals.
 */
public enum VpnState {
    DISCONNECTED, CONNECTING, CONNECTED, ERROR
}
