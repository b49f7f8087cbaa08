package app;

import java.util.function.Supplier;

/**
 * Stand-in for the app store client's wiring: provides the client for the app's context.
 */
public final class VpnClientFactory {
    public final Supplier<VpnClient> provider;

    public VpnClientFactory(AppContextHolder holder) {
        provider = VpnClient::new;
    }
}
