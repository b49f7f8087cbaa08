package app.vpn;

/**
 * Supplies the reader of the string flags.
 */
public final class StringConfigFlags {
    public static final StringConfigFlags INSTANCE = new StringConfigFlags();

    /**
     * Each get() builds a new StringSettings, so no reader instance is shared.
     */
    public final ValueSupplier supplier = StringSettings::new;
}
