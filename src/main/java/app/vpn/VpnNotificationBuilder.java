/*
 * Builds and posts the VPN status notification. buildNotification picks a channel, a title and a
 * connect or disconnect action from the VpnState. showNotification posts it under one of two ids
 * after checking the notification permission. createChannel makes a silent, badge-free channel.
 */
package app.vpn;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.AppPreferences;
import app.Constants;
import app.ServerKeys;
import app.VpnState;

import run.vpn.MainActivity;
import run.vpn.R;
import run.vpn.RunVpnService;

public final class VpnNotificationBuilder {
    public final Context context;
    public final NotificationManagerCompat notifier;
    /**
     * Supplies the stored server country that is shown in the connecting and connected titles.
     */
    public final AppPreferences preferences;

    public VpnNotificationBuilder(Context context) {
        this.context = context;
        this.notifier = NotificationManagerCompat.from(context);
        this.preferences = new AppPreferences(context);
    }

    public final Notification buildNotification(VpnState state, String text) {
        String string;
        NotificationCompat.Action action;
        // Only DISCONNECTED uses the disconnected channel; every other state, the error state
        // included, goes to the connected channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, state == VpnState.DISCONNECTED ? Constants.CHANNEL_DISCONNECTED : Constants.CHANNEL_CONNECTED);
        // Ongoing, so the user cannot swipe it away.
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_vpn_status);
        // Ordinals 0 to 3 load the disconnected, connecting, connected and error strings; any
        // later state leaves the title empty.
        switch (state.ordinal()) {
            case 0:
                string = this.context.getString(R.string.disconnected);
                break;
            case 1:
                Object[] connectingArgs = new Object[1];
                // A missing country key gives an empty string, so the title still formats.
                connectingArgs[0] = this.preferences.prefs.getString(ServerKeys.COUNTRY, "");
                string = this.context.getString(R.string.connecting_to, connectingArgs);
                break;
            case 2:
                Object[] connectedArgs = new Object[1];
                connectedArgs[0] = this.preferences.prefs.getString(ServerKeys.COUNTRY, "");
                string = this.context.getString(R.string.connected_to, connectedArgs);
                break;
            case 3:
                string = this.context.getString(R.string.connection_error);
                break;
            default:
                string = "";
                break;
        }
        builder.setContentTitle(string);
        // An empty detail text passes null, which leaves the second line out instead of showing it
        // blank.
        builder.setContentText(text.isEmpty() ? null : text);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Tapping the notification opens MainActivity; the PendingIntent is immutable, and
        // FLAG_UPDATE_CURRENT refreshes any existing one that matches.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(this.context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Idle and error states offer Connect, while connecting and connected offer Disconnect;
        // both send RunVpnService an intent with the action "c" or "d".
        switch (state.ordinal()) {
            case 0:
            case 3:
                String connectLabel = this.context.getString(R.string.ntf_btn_connect);
                Intent connectIntent = new Intent(this.context, RunVpnService.class);
                connectIntent.setAction("c");
                action = new NotificationCompat.Action(0, connectLabel, PendingIntent.getService(this.context, 0, connectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                break;
            case 1:
            case 2:
                String disconnectLabel = this.context.getString(R.string.ntf_btn_disconnect);
                Intent disconnectIntent = new Intent(this.context, RunVpnService.class);
                disconnectIntent.setAction("d");
                action = new NotificationCompat.Action(0, disconnectLabel, PendingIntent.getService(this.context, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                break;
            default:
                // States past ordinal 3 get no action button.
                return builder.build();
        }
        builder.addAction(action);
        return builder.build();
    }

    public final void showNotification(VpnState state, String text) {
        // Without the permission, nothing is posted and the call returns quietly.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Any exception from building, cancelling or posting is caught and ignored, so callers
            // never see it.
            try {
                if (state == VpnState.DISCONNECTED) {
                    // Disconnected replaces the status notification (id 2468) with the idle one
                    // (id 1357), and every other state does the reverse, so both never show
                    // together.
                    this.notifier.cancel(null, 2468);
                    this.notifier.notify(1357, buildNotification(state, text));
                    return;
                }
                this.notifier.cancel(null, 1357);
                this.notifier.notify(2468, buildNotification(state, text));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The parameters come in the order id, importance, name, unlike the NotificationChannel
     * constructor, which takes id, name, importance.
     */
    public static NotificationChannel createChannel(String id, int importance, String name) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        // Visibility 0 is VISIBILITY_PRIVATE, which hides the content on the lock screen;
        // vibration, sound and the badge are also turned off.
        notificationChannel.setLockscreenVisibility(0);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(null);
        notificationChannel.setSound(null, null);
        notificationChannel.setShowBadge(false);
        return notificationChannel;
    }
}
