package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.Constants;
import app.ServerKeys;
import app.VpnState;
import run.vpn.R;

@RunWith(RobolectricTestRunner.class)
public class VpnNotificationBuilderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VpnNotificationBuilder builder = new VpnNotificationBuilder(app);

    @Test
    public void connectedNamesLocationAndOffersDisconnect() {
        builder.preferences.prefs.edit().putString(ServerKeys.COUNTRY, "Spain").commit();
        // CONNECTED ignores the empty text argument and puts the stored country in the title
        // instead.
        Notification n = builder.buildNotification(VpnState.CONNECTED, "");
        assertEquals(Constants.CHANNEL_CONNECTED, n.getChannelId());
        assertEquals(app.getString(R.string.connected_to, "Spain"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The first action is the disconnect button.
        assertEquals(app.getString(R.string.ntf_btn_disconnect), n.actions[0].title.toString());
    }

    @Test
    public void showsOnlyWithPermissionAndEachStateReplacesTheOther() {
        ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
        builder.showNotification(VpnState.CONNECTED, "");
        // Without POST_NOTIFICATIONS nothing is posted at all.
        assertEquals(0, shown.size());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        builder.showNotification(VpnState.CONNECTED, "");
        // 2468 is the connected notification id and 1357 the disconnected one.
        assertNotNull(shown.getNotification(2468));
        builder.showNotification(VpnState.DISCONNECTED, "Tap to connect");
        // Posting one state cancels the other state's id, so at most one shows.
        assertNull(shown.getNotification(2468));
        assertEquals("Tap to connect", shown.getNotification(1357).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        builder.showNotification(VpnState.CONNECTING, "");
        // CONNECTING also removes the disconnected notification.
        assertNull(shown.getNotification(1357));
    }
}
