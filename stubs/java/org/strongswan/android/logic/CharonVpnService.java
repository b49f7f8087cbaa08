// Stand-in for strongSwan's VPN engine service: no real tunnel; it moves through the states one
// would (connecting, then connected or an error found from the profile) and calls back buildNotification.
package org.strongswan.android.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService.ErrorState;
import org.strongswan.android.logic.VpnStateService.State;

public abstract class CharonVpnService extends VpnService {
    protected VpnStateService mService;
    private final Handler main = new Handler(Looper.getMainLooper());
    private VpnProfile profile;

    public abstract Class<?> getMainActivityClass();

    public abstract int getNotificationID();

    public abstract Notification buildNotification(boolean connecting);

    @Override
    public void onCreate() {
        super.onCreate();
        mService = new VpnStateService();
    }

    @Override
    public void onDestroy() {
        profile = null;
        super.onDestroy();
    }

    public void setNextProfile(VpnProfile p) {
        profile = p;
        if (p == null) {
            if (mService.state != State.DISABLED || mService.error != ErrorState.NO_ERROR) set(State.DISABLED, ErrorState.NO_ERROR);
            return;
        }
        set(State.CONNECTING, ErrorState.NO_ERROR);
        if (profile != p) return;
        if (p.getPassword() == null || p.getPassword().isEmpty()) {
            set(State.CONNECTING, ErrorState.PASSWORD_MISSING);
            return;
        }
        new Thread(() -> {
            boolean found;
            try {
                // Only a name lookup stands for the connection; strongSwan's service runs an IKE
                // exchange through its native charon daemon.
                InetAddress.getByName(p.getGateway());
                found = true;
            } catch (Exception e) {
                found = false;
            }
            final boolean ok = found;
            main.post(() -> {
                if (profile == p) set(ok ? State.CONNECTED : State.CONNECTING, ok ? ErrorState.NO_ERROR : ErrorState.LOOKUP_FAILED);
            });
        }).start();
    }

    private void set(State s, ErrorState e) {
        mService.state = s;
        mService.error = e;
        if (Looper.myLooper() == Looper.getMainLooper()) callBack();
        else main.post(this::callBack);
    }

    private void callBack() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(getNotificationID(), buildNotification(mService.state == State.CONNECTING));
    }
}
