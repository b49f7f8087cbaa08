package app.vpn;

import java.util.List;

/**
 * Supplies the string setting, read through the string config flags supplier.
 */
public final class SettingValueProvider implements ValueSupplier {
    public static final SettingValueProvider INSTANCE = new SettingValueProvider();

    @Override
    public final Object get() {
        // reading the registry makes sure it is initialised first
        List flags = FlagRegistry.FLAGS;
        return ((StringSettings) StringConfigFlags.INSTANCE.supplier.get()).settingValue();
    }
}
