package app.vpn;

/**
 * Reads the string setting from its registered flag.
 */
public final class StringSettings {
    public String settingValue() {
        // A null flag value passes the cast, but any non-String value throws ClassCastException.
        return (String) FlagRegistry.get("setting_value");
    }
}
