package run.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.strongswan.android.logic.VpnStateService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.AppPreferences;
import app.Constants;
import app.ServerKeys;
import app.VpnState;

/**
 * The service as Android creates it and feeds it intents, against the API stand-in on the port the
 * app's api_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class RunVpnServiceTest {
    private final RunVpnLoader app = (RunVpnLoader) RuntimeEnvironment.getApplication();
    private HttpServer api;
    private RunVpnService service;
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // ApiServer listens on the port from the api_url resource, so the service's requests reach
        // it.
        api = ApiServer.start(Uri.parse(app.getString(R.string.api_url)).getPort(), Path.of("stubs/server/servers.json"));
        // reports is static and shared between tests, so it is emptied before each one.
        ApiServer.reports.clear();
        service = Robolectric.buildService(RunVpnService.class).create().get();
        preferences = service.preferences;
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 frees the port for the next test's server.
        api.stop(0);
    }

    private void send(String action) {
        // Calls the service directly with flags 0 and startId 1, not through startService.
        service.onStartCommand(new Intent(app, RunVpnService.class).setAction(action), 0, 1);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s). Each pass idles the main looper so posted
     * results arrive, and the test fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String pref(String key) {
        return preferences.prefs.getString(key, "");
    }

    private void engineFails(VpnStateService.ErrorState error) {
        // Sets the error on the engine's mService directly, then rebuilds the notification as if
        // the engine had reported it.
        ReflectionHelpers.setField(ReflectionHelpers.getField(service, "mService"), "error", error);
        service.buildNotification(false);
    }

    @Test
    public void syncRegistersReportsTheTokenSkipsForThreeMinutesThenStoresTheStatus() throws Exception {
        // Action a registers the client, stores the credentials and account info, then reports the
        // token.
        send("a");
        await(() -> !pref(Constants.KEY_PASSWORD).isEmpty());
        assertEquals(ApiServer.accounts.get(preferences.getClientId())[0], pref(Constants.KEY_USERNAME));
        assertFalse(pref(Constants.KEY_ACCOUNT_INFO).isEmpty());
        await(() -> ApiServer.reports.size() == 1);
        assertEquals(preferences.getClientId(), ApiServer.reports.get(0).get("id"));
        assertFalse(ApiServer.reports.get(0).get("token").isEmpty());

        // A sync 60 s ago is inside the three-minute window, so action e leaves the timestamp
        // untouched.
        final long recent = System.currentTimeMillis() - 60000;
        preferences.prefs.edit().putLong(Constants.KEY_LAST_SYNC, recent).commit();
        send("e");
        assertEquals(recent, preferences.prefs.getLong(Constants.KEY_LAST_SYNC, 0));

        // A further 120001 ms back makes the last sync 180001 ms old, just over three minutes, so
        // w syncs.
        preferences.prefs.edit().putLong(Constants.KEY_LAST_SYNC, recent - 120001).commit();
        send("w");
        await(() -> !preferences.selectedServerId().isEmpty());
        // The sync stores the server list, selects id 1 and stores its host.
        assertEquals("1", preferences.selectedServerId());
        assertEquals("localhost", preferences.getServer());
        assertTrue(pref(ServerKeys.PREF_SERVERS).contains("\"country\":\"Dominican Republic\""));
        assertFalse(preferences.prefs.getBoolean(ServerKeys.PREF_UNAVAILABLE, true));
    }

    @Test
    public void registerIsRetriedSevenTimesAndEmptyCredentialsStopIt() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        api.removeContext("/register");
        // Every register call now fails with HTTP 500 and no body.
        api.createContext("/register", ex -> {
            calls.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        send("a");
        await(() -> calls.get() == 7);
        // After seven attempts no further call follows, even 300 ms later.
        Thread.sleep(300);
        assertEquals(7, calls.get());

        api.removeContext("/register");
        api.createContext("/register", ex -> {
            final byte[] b = "{\"data\":{\"account\":{\"account_info\":\"\",\"username\":\"\",\"password\":\"\"}}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // Clearing the last sync time keeps the skip window from applying to the second a.
        preferences.prefs.edit().remove(Constants.KEY_LAST_SYNC).commit();
        send("a");
        // All-empty account fields set the no-credentials flag and leave the username empty.
        await(() -> preferences.prefs.getBoolean(Constants.KEY_NO_CREDENTIALS, false));
        assertEquals("", pref(Constants.KEY_USERNAME));
    }

    @Test
    public void connectAsksConsentThenNeedsAServerAndCredentialsThenConnectsAndDisconnects() throws Exception {
        // A non-null prepare intent means consent is missing, so connect opens MainActivity asking
        // for it.
        ShadowVpnService.setPrepareResult(new Intent());
        send("c");
        final Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra(Constants.EXTRA_REQUEST_PERMISSION, false));
        // A null result from prepare means consent is granted.
        ShadowVpnService.setPrepareResult(null);

        send("c");
        // With no stored servers, connect fails as unreachable.
        assertEquals(VpnState.ERROR, app.status.state);
        assertEquals(app.getString(R.string.server_unreachable), app.status.errorMessage);

        preferences.prefs.edit().putString(ServerKeys.PREF_SERVERS, Files.readString(Path.of("stubs/server/servers.json"))).putString(Constants.KEY_SERVER_ID, "2").commit();
        send("c");
        // With a server but no credentials, connect still fails, and registration runs in the
        // background.
        assertEquals(VpnState.ERROR, app.status.state);
        await(() -> !pref(Constants.KEY_PASSWORD).isEmpty());

        send("c");
        assertEquals(VpnState.CONNECTING, app.status.state);
        await(() -> app.status.state == VpnState.CONNECTED);
        // The monitor runs while connected and is stopped by disconnect.
        assertTrue(service.monitor.handler.hasCallbacks(service.monitor.task));

        send("d");
        assertEquals(VpnState.DISCONNECTED, app.status.state);
        // After disconnecting, the service stays in the foreground with the disconnected
        // notification, 1357.
        assertEquals(1357, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(service.monitor.handler.hasCallbacks(service.monitor.task));
    }

    @Test
    public void engineErrorsFallBackToThePlatformProfileThenConnectOrFail() throws Exception {
        // No server to build the platform profile for: the error is reported at once.
        engineFails(VpnStateService.ErrorState.AUTH_FAILED);
        assertEquals(VpnState.ERROR, app.status.state);
        assertEquals(app.getString(R.string.auth_failed), app.status.errorMessage);
        // Each engine error is also reported to the API, with the message as the token.
        await(() -> ApiServer.reports.stream().anyMatch(r -> r.get("token").equals(app.getString(R.string.auth_failed))));

        final String servers = Files.readString(Path.of("stubs/server/servers.json"));
        preferences.prefs.edit().putString(ServerKeys.PREF_SERVERS, servers).putString(Constants.KEY_SERVER_ID, "2")
                .putString(Constants.KEY_USERNAME, "u").putString(Constants.KEY_PASSWORD, "p").commit();
        // With a server and credentials, each engine error maps to its own message.
        engineFails(VpnStateService.ErrorState.UNREACHABLE);
        assertEquals(app.getString(R.string.server_unreachable), app.status.errorMessage);
        engineFails(VpnStateService.ErrorState.MULTI_USER_PERMISSION);
        assertEquals(app.getString(R.string.tunMultiUserPermission), app.status.errorMessage);
        final ConnectivityManager m = app.getSystemService(ConnectivityManager.class);
        final NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Once the active network carries a VPN transport, the status becomes CONNECTED within a
        // second.
        shadowOf(m).setNetworkCapabilities(m.getActiveNetwork(), vpn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VpnState.CONNECTED, app.status.state);

        // A gateway that does not resolve is the engine's own lookup failure; the platform VPN
        // that replaces it does not come up in time.
        shadowOf(m).setNetworkCapabilities(m.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        preferences.prefs.edit().putString(ServerKeys.PREF_SERVERS, servers.replace("localhost", "host.invalid")).commit();
        // Zeroed so the wait below can see when provisioning starts.
        service.provisionStart = 0;
        ShadowVpnService.setPrepareResult(null);
        send("c");
        await(() -> service.provisionStart > 0);
        assertEquals(app.getString(R.string.error_generic), app.status.errorMessage);
        // Moving the start back to 1 lets the timeout pass within the next second.
        service.provisionStart = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VpnState.ERROR, app.status.state);
    }

    @Test
    public void theServiceThreadRunsTheNativeServerAndIsRenewedWhenItEnds() throws Exception {
        send("a");
        // The thread runs the native server, writes the client id to files/udid, then ends.
        final Thread first = service.thread;
        final Path udid = service.getFilesDir().toPath().resolve("udid");
        await(() -> !first.isAlive() && Files.exists(udid));
        assertEquals(preferences.getClientId(), Files.readString(udid));
        send("a");
        // A new a after the thread has ended starts a fresh thread.
        assertNotSame(first, service.thread);
    }
}
