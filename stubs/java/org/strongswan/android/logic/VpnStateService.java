// Stand-in for strongSwan's VPN state service: holds the state and error the engine stand-in sets.
package org.strongswan.android.logic;

public class VpnStateService {
    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public enum ErrorState { NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, MULTI_USER_PERMISSION, GENERIC_ERROR, PASSWORD_MISSING, CERTIFICATE_UNAVAILABLE }

    State state = State.DISABLED;
    ErrorState error = ErrorState.NO_ERROR;

    public State getState() { return state; }

    public ErrorState getErrorState() { return error; }
}
