package app.vpn;

import java.util.List;

/**
 * Supplies the count setting, read through the config flags.
 */
public final class SettingCountProvider implements ValueSupplier {
    public static final SettingCountProvider INSTANCE = new SettingCountProvider();

    @Override
    public final Object get() {
        // reading the registry makes sure it is initialised first
        List flags = FlagRegistry.FLAGS;
        return (int) ConfigFlags.INSTANCE.get().settingCount();
    }
}
