package app;

/**
 * One row of the locations list; its id matches the selected server preference.
 */
public final class ServerInfo {
    public final String id;
    public final String flagName;
    public final String country;
    public final String city;

    public ServerInfo(String id, String flagName, String country, String city) {
        this.id = id;
        this.flagName = flagName;
        this.country = country;
        this.city = city;
    }
}
