package run.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.AppPreferences;
import app.Constants;
import app.ServerKeys;
import app.VpnManager;
import app.VpnState;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final RunVpnLoader app = (RunVpnLoader) RuntimeEnvironment.getApplication();
    /**
     * This is the same plain store the app reads, so edits here show up on the screens.
     */
    private final AppPreferences preferences = new AppPreferences(app);

    private void storeServers(String json, String selected) {
        preferences.prefs.edit().putString(ServerKeys.PREF_SERVERS, json).putString(Constants.KEY_SERVER_ID, selected).commit();
    }

    private static String servers() throws Exception {
        return Files.readString(Path.of("stubs/server/servers.json"));
    }

    private static MainActivity main() {
        // setup() drives create, start and resume, so the screen is live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String startedScreen(Activity activity) {
        // Consumes the next started intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks the toolbar's navigation button, its ImageButton child, which must finish the screen.
     */
    private static void clickBack(Activity activity) {
        final Toolbar toolbar = activity.findViewById(R.id.topAppBar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashForwardsToTheMainScreenInItsOwnTask() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity starts in a new task, and the splash finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainFollowsTheStatus() {
        final MainActivity activity = main();
        assertNotNull(VpnManager.instance().client);
        // The screen registers its listener with the VpnManager singleton when it is created.
        assertSame(activity.vpnListener, VpnManager.instance().listener);
        final RippleBackground ripple = activity.findViewById(R.id.connectingWaveView);
        assertEquals(app.getString(R.string.hey_there), text(activity, R.id.headText));
        preferences.prefs.edit().putString(ServerKeys.COUNTRY, "Japan").commit();
        app.status.setState(VpnState.CONNECTING);
        // The stored country fills the connecting text, which ends in a single ellipsis character.
        assertEquals("Connecting to Japan…", text(activity, R.id.bodyText));
        assertTrue(ripple.isRippleAnimationRunning());
        app.status.setState(VpnState.CONNECTED);
        assertEquals(app.getString(R.string.great), text(activity, R.id.headText));
        assertFalse(ripple.isRippleAnimationRunning());

        app.status.errorMessage = app.getString(R.string.auth_failed);
        app.status.setState(VpnState.ERROR);
        assertEquals(app.getString(R.string.auth_failed), text(activity, R.id.bodyText));
        preferences.prefs.edit().putBoolean(ServerKeys.PREF_UNAVAILABLE, true).commit();
        // Passing through DISCONNECTED gives a fresh move into ERROR, which now shows the
        // unavailable message.
        app.status.setState(VpnState.DISCONNECTED);
        app.status.setState(VpnState.ERROR);
        assertEquals(app.getString(R.string.not_available), text(activity, R.id.bodyText));
    }

    @Test
    public void mainPollsForTheSelectedServerUntilItGivesUpAndShowsItsFlag() throws Exception {
        final MainActivity waiting = main();
        // While nothing is stored the screen keeps polling. A server stored after a second is
        // picked up within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        storeServers(servers(), "4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Dominican Republic", text(waiting, R.id.countryView));
        assertNotNull(((ImageView) waiting.findViewById(R.id.flagView)).getDrawable());
        assertEquals(View.GONE, waiting.findViewById(R.id.loadView).getVisibility());

        storeServers("", "");
        final MainActivity idle = main();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // With nothing stored the poller gives up within four seconds: the retry count resets to 0
        // and no callback stays pending.
        assertEquals(0, idle.retryCount);
        assertFalse(idle.handler.hasCallbacks(idle.statusPoller));
        storeServers(servers().replace("\"JP\"", "\"XX\""), "3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After giving up, a newly stored server is not picked up and loading stays visible.
        assertEquals(View.VISIBLE, idle.findViewById(R.id.loadView).getVisibility());

        final MainActivity unknownFlag = main();
        assertEquals("Tokyo", text(unknownFlag, R.id.cityView));
        // A new screen reads the stored server at once, and the unknown code XX leaves no flag
        // drawable.
        assertNull(((ImageView) unknownFlag.findViewById(R.id.flagView)).getDrawable());
    }

    @Test
    public void theButtonConnectsThroughConsentOrDisconnects() {
        final MainActivity activity = main();
        // Opening the main screen starts a sync with action a.
        assertTrue(AppCoreTest.started(app, "a"));
        final View button = activity.findViewById(R.id.buttonView);
        button.performClick();
        // Cancelling the consent screen does not connect.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(AppCoreTest.started(app, "c"));
        button.performClick();
        // Accepting consent sends c and then asks for notification permission.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(AppCoreTest.started(app, "c"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        app.status.setState(VpnState.CONNECTED);
        button.performClick();
        assertTrue(AppCoreTest.started(app, "d"));
    }

    @Test
    public void theConnectExtraAsksConsentAndAMissingConsentScreenIsShown() {
        final MainActivity asked = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra(Constants.EXTRA_REQUEST_PERMISSION, true)).setup().get();
        // The request-permission extra opens the consent screen at once.
        assertNotNull(shadowOf(asked).getNextStartedActivityForResult());
        assertEquals(LocationsActivity.class.getName(), clickAndGetScreen(asked, R.id.cardView));
        assertEquals(SettingsActivity.class.getName(), clickAndGetScreen(asked, R.id.settingsBtn));

        // With checkActivities on, an intent no activity resolves makes the start fail, so the
        // screen shows the unsupported-VPN message.
        shadowOf(app).checkActivities(true);
        ShadowVpnService.setPrepareResult(new Intent("no.such.consent.SCREEN"));
        final MainActivity activity = main();
        activity.findViewById(R.id.buttonView).performClick();
        assertEquals(app.getString(R.string.romDoesntSupportVpns), text(activity, R.id.bodyText));
    }

    private static String clickAndGetScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return startedScreen(activity);
    }

    @Test
    public void locationsListsTheStoredServersAndTheTappedOneIsShownOnTheMainScreen() throws Exception {
        // The third entry has no host, which ends the list there.
        storeServers(servers().replace("\"city\":\"Tokyo\",\"host\":\"localhost\"", "\"city\":\"Tokyo\""), "");
        final LocationsActivity locations = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        final RecyclerView list = locations.findViewById(R.id.serverList);
        // Measuring and laying out by hand makes the RecyclerView bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only the two entries before the hostless one are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        final View row = list.getChildAt(1);
        assertEquals("Germany", ((TextView) row.findViewById(R.id.country)).getText().toString());
        row.performClick();
        assertEquals("2", preferences.selectedServerId());
        final Intent back = shadowOf(locations).getNextStartedActivity();
        // Returns to MainActivity with CLEAR_TOP and finishes the list, and the main screen then
        // shows the chosen city.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(locations.isFinishing());
        assertEquals("Frankfurt", text(Robolectric.buildActivity(MainActivity.class, back).setup().get(), R.id.cityView));

        clickBack(Robolectric.buildActivity(LocationsActivity.class).setup().get());
    }

    @Test
    public void settingsSwitchTheThemeAndOpenTheSystemSettings() {
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.night), text(settings, R.id.textTheme));
        settings.findViewById(R.id.notificationView).performClick();
        final Intent channel = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // Notification settings open on the disconnected channel.
        assertEquals(Constants.CHANNEL_DISCONNECTED, channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        settings.findViewById(R.id.killSwitchView).performClick();
        // The kill-switch row opens the system VPN settings.
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.themeView).performClick();
        // A theme click stores MODE_NIGHT_YES in the plain store.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, preferences.prefs.getInt(Constants.KEY_NIGHT_MODE, -1));
        clickBack(settings);
    }
}
