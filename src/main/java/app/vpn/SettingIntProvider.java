package app.vpn;

import java.util.List;

/**
 * Supplies the int setting, read through the config flags.
 */
public final class SettingIntProvider implements ValueSupplier {
    public static final SettingIntProvider INSTANCE = new SettingIntProvider();

    @Override
    public final Object get() {
        // reading the registry makes sure it is initialised first
        List flags = FlagRegistry.FLAGS;
        return (int) ConfigFlags.INSTANCE.get().settingInt();
    }
}
