// Stand-in for strongSwan's VPN profile: stores what the app sets; the engine stand-in reads gateway and password.
package org.strongswan.android.data;

public class VpnProfile {
    public enum SelectedAppsHandling { SELECTED_APPS_DISABLE, SELECTED_APPS_EXCLUDE, SELECTED_APPS_ONLY }

    private VpnType type;
    private String name, gateway, remoteId, username, password, selectedApps;
    private int natKeepAlive, splitTunneling;
    private SelectedAppsHandling selectedAppsHandling;

    public void setVpnType(VpnType t) { type = t; }
    public void setName(String s) { name = s; }
    public void setGateway(String s) { gateway = s; }
    public void setRemoteId(String s) { remoteId = s; }
    public void setUsername(String s) { username = s; }
    public void setPassword(String s) { password = s; }
    public void setNATKeepAlive(int i) { natKeepAlive = i; }
    public void setSplitTunneling(int i) { splitTunneling = i; }
    public void setSelectedAppsHandling(SelectedAppsHandling h) { selectedAppsHandling = h; }
    public void setSelectedApps(String s) { selectedApps = s; }

    /**
     * Only these two getters exist here; strongSwan's profile has a getter for every field.
     */
    public String getGateway() { return gateway; }
    public String getPassword() { return password; }
}
