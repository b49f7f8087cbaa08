package app.vpn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsFlagsTest {
    @Test
    public void providersReadTheRegisteredFlags() {
        // These values are whatever the registry holds for each flag in tests.
        assertEquals(5, SettingCountProvider.INSTANCE.get());
        assertEquals(60, SettingIntProvider.INSTANCE.get());
        assertEquals("default", SettingValueProvider.INSTANCE.get());
    }
}
