package app;

/**
 * Preference keys, notification channels, JSON keys and names shared by the app's parts.
 */
public final class Constants {
    /**
     * The system keeps channels by id, so a renamed id creates a new channel.
     */
    public static final String CHANNEL_CONNECTED = "connected";
    public static final String CHANNEL_DISCONNECTED = "disconnected";
    /**
     * The two store names keep encrypted and plain data in separate files.
     */
    public static final String SECURE_PREFS_NAME = "secure_prefs";
    public static final String PREFS_NAME = "prefs";
    public static final String WORK_NAME = "sync";
    public static final String BOOTSTRAP_KEY = "run.vpn";
    public static final String EXTRA_REQUEST_PERMISSION = "request_permission";

    /**
     * Changing any key string strands values already stored under the old name.
     */
    public static final String KEY_NIGHT_MODE = "night_mode";
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_SERVER_ID = "server_id";
    public static final String KEY_REFERRER = "referrer";
    public static final String KEY_LAST_SYNC = "last_sync";
    public static final String KEY_NO_CREDENTIALS = "no_credentials";

    // Keys of the API's answers that are stored under the same names.
    public static final String JSON_DATA = "data";
    public static final String JSON_ACCOUNT = "account";
    public static final String KEY_ACCOUNT_INFO = "account_info";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
}
