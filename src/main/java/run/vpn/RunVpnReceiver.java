/*
 * For every broadcast it receives, starts RunVpnService in the foreground with action "e" and
 * ignores any exception the start throws.
 */
package run.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class RunVpnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final Intent i = new Intent(context, RunVpnService.class);
            // In onStartCommand, "e" shares the throttled sync branch with "a" and "w".
            i.setAction("e");
            ContextCompat.startForegroundService(context, i);
        } catch (Exception ignored){}
    }
}
