package app;

/**
 * Stand-in for the app store client's wiring: the one factory, shared by the screens.
 */
public final class ClientFactoryHolder {
    public static VpnClientFactory factory;
}
