package app;

/**
 * Keys of the server list the status answer holds, and the preferences it is stored under.
 */
public final class ServerKeys {
    /**
     * Holds the whole answer as JSON, so readers go through "data" and then "servers".
     */
    public static final String PREF_SERVERS = "servers";
    public static final String PREF_UNAVAILABLE = "unavailable";
    public static final String DATA = "data";
    public static final String SERVERS = "servers";
    public static final String ID = "id";
    public static final String FLAG = "flag";
    /** Also the preference that holds the selected location's name. */
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public static final String HOST = "host";
    public static final String ENABLED = "enabled";
}
