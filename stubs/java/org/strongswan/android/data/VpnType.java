// Stand-in for strongSwan's VPN type list: only the type the app uses.
package org.strongswan.android.data;

public enum VpnType { IKEV2_EAP }
