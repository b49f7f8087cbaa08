package app.vpn;

/**
 * Reads the count and int settings from their registered flags.
 */
public final class ConfigFlags {
    public static final ConfigFlags INSTANCE = new ConfigFlags();

    /**
     * The reader of the flags, which is this object.
     */
    public ConfigFlags get() {
        return this;
    }

    public long settingCount() {
        // Unboxing throws if the flag is missing, and the cast throws if its value is not a Long.
        return (Long) FlagRegistry.get("setting_count");
    }

    public long settingInt() {
        return (Long) FlagRegistry.get("setting_int");
    }
}
