package run.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.service.quicksettings.Tile;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import app.AppPreferences;
import app.ConnectionMonitor;
import app.Constants;
import app.ServerKeys;
import app.VpnState;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    /**
     * Robolectric has already created RunVpnLoader and run its onCreate before each test.
     */
    private final RunVpnLoader app = (RunVpnLoader) RuntimeEnvironment.getApplication();

    /**
     * Matches every start so far, earlier ones included, that targets RunVpnService with this
     * action.
     */
    static boolean started(Application app, String action) {
        return shadowOf(app).getAllStartedServices().stream().anyMatch(i -> action.equals(i.getAction()) && i.getComponent().getClassName().equals(RunVpnService.class.getName()));
    }

    @Test
    public void startCreatesChannelsSchedulesSyncAndAppliesNightModeFromFallbackStore() throws Exception {
        final NotificationManager m = app.getSystemService(NotificationManager.class);
        assertNotNull(m.getNotificationChannel(Constants.CHANNEL_CONNECTED));
        assertNotNull(m.getNotificationChannel(Constants.CHANNEL_DISCONNECTED));
        // The unique sync work is enqueued and not yet finished.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork(Constants.WORK_NAME).get().get(0).getState().isFinished());
        assertEquals(VpnState.DISCONNECTED, app.status.state);

        // No keystore here: the plain store is the one the loader and AppPreferences share.
        new AppPreferences(app).prefs.edit().putInt(Constants.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_YES).commit();
        // Running onCreate again re-reads the night mode stored just above.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void workerAndBootReceiverStartTheSync() throws Exception {
        // Runnable::run as the task executor makes the worker run synchronously on this thread.
        final WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        final ListenableWorker worker = new Configuration.Builder().build().getWorkerFactory().createWorkerWithDefaultFallback(app, RunVpnWorker.class.getName(), params);
        // The worker starts the service with action w and reports success.
        assertTrue(worker.startWork().get() instanceof ListenableWorker.Result.Success);
        assertTrue(started(app, "w"));

        // The boot receiver runs only once the main looper is idled, and it starts the service
        // with action e.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started(app, "e"));
    }

    @Test
    public void tileShowsAndFollowsTheStatusAndTogglesTheTunnel() {
        new AppPreferences(app).prefs.edit().putString(ServerKeys.COUNTRY, "Germany").commit();
        final RunTileService service = Robolectric.buildService(RunTileService.class).create().get();
        service.onStartListening();
        final Tile tile = service.getQsTile();
        // A disconnected status shows as an inactive tile, and a click then connects with action
        // c.
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        service.onClick();
        assertTrue(started(app, "c"));

        app.status.setState(VpnState.CONNECTED);
        // While listening, the tile follows status changes with no further call.
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals("Connected: Germany", tile.getLabel());
        assertTrue(app.status.isActive());
        // When active, a click disconnects with action d.
        service.onClick();
        assertTrue(started(app, "d"));

        app.status.setState(VpnState.ERROR);
        // ERROR maps to an unavailable tile and does not count as active.
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getState());
        assertFalse(app.status.isActive());
    }

    @Test
    public void monitorReportsALostNetworkAndPausesWhileTheScreenIsOff() {
        final ConnectionMonitor monitor = app.monitor;
        final ConnectivityManager m = app.getSystemService(ConnectivityManager.class);
        final NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(m).setNetworkCapabilities(m.getActiveNetwork(), online);
        app.status.setState(VpnState.CONNECTED);
        monitor.start();
        // Three periods with internet present leave the status CONNECTED and the check still
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * ConnectionMonitor.PERIOD));
        assertEquals(VpnState.CONNECTED, app.status.state);
        assertTrue(monitor.handler.hasCallbacks(monitor.task));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off removes the pending check, and screen on posts it again.
        assertFalse(monitor.handler.hasCallbacks(monitor.task));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.handler.hasCallbacks(monitor.task));

        // Without INTERNET, the next check sets ERROR with the unreachable message and stops
        // polling.
        shadowOf(m).setNetworkCapabilities(m.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectionMonitor.PERIOD));
        assertEquals(VpnState.ERROR, app.status.state);
        assertEquals(app.getString(R.string.server_unreachable), app.status.errorMessage);
        assertFalse(monitor.handler.hasCallbacks(monitor.task));
    }
}
