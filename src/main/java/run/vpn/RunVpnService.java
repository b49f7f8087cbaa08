/*
 * Runs an IKEv2 VPN on top of CharonVpnService and keeps the account in sync with a remote API.
 * onStartCommand dispatches on the intent action: "a", "e" and "w" run a throttled sync that
 * fetches credentials or checks status, "c" builds a strongSwan profile from the stored server and
 * credentials, and "d" tears the tunnel down. The buildNotification override copies the tunnel
 * state into the shared ConnectionStatus and starts or stops the shared ConnectionMonitor.
 * handleError falls back to a platform VPN profile on API 30 and up.
 */
package run.vpn;

import android.app.Notification;
import android.content.Intent;
import android.net.Ikev2VpnProfile;
import android.net.VpnManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import app.ApiClient;
import app.ApiService;
import app.AppPreferences;
import app.ConnectionMonitor;
import app.ConnectionStatus;
import app.Constants;
import app.DelayedTask;
import app.RegisterRequest;
import app.ReportRequest;
import app.ResponseData;
import app.StatusCallback;
import app.StatusRequest;
import app.ThreadTask;
import app.vpn.VpnNotificationBuilder;
import app.VpnState;

import org.json.JSONObject;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RunVpnService extends CharonVpnService {
    /**
     * Every request made here goes through one ApiService taken from the ApiClient singleton.
     */
    public final ApiService api = ApiClient.getInstance().getService();
    public AppPreferences preferences;
    public ConnectionStatus status;
    public VpnNotificationBuilder notificationBuilder;
    public ConnectionMonitor monitor;
    public Thread thread;
    /**
     * Wall-clock time in milliseconds at which handleError started the platform profile.
     */
    public long provisionStart;
    public Handler handler;
    /**
     * threadTask is the body of the worker thread that ensureThread keeps alive. delayedTask is
     * posted on handler by handleError and removed by "d" and by onDestroy.
     */
    public final ThreadTask threadTask = new ThreadTask(8, this);
    public final DelayedTask delayedTask = new DelayedTask(9, this);
    public static final int ZERO = 0;
    
    @Override
    public void onCreate() {
        super.onCreate();

        preferences = new AppPreferences(this);

        // Both objects come from the application, so the tile and this service see the same
        // status.
        status = RunVpnLoader.instance.status;
        monitor = RunVpnLoader.instance.monitor;
        notificationBuilder = new VpnNotificationBuilder(this);
        // Calling startForeground right away keeps a start made through startForegroundService
        // within the system's foreground deadline.
        startForeground(2468, notificationBuilder.buildNotification(status.state, ""));
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public int getNotificationID() {return 2468;}

    @Override
    public Notification buildNotification(final boolean connecting) {
        // Error states are checked before the connection state, so an error wins over CONNECTED.
        // Error states not listed here fall through to the state switch.
        if (mService != null) {
            switch (mService.getErrorState()) {
                case UNREACHABLE:
                case PEER_AUTH_FAILED:
                    return handleError(R.string.server_unreachable);
                case AUTH_FAILED:
                    return handleError(R.string.auth_failed);
                case MULTI_USER_PERMISSION:
                    return handleError(R.string.tunMultiUserPermission);
                case GENERIC_ERROR:
                case LOOKUP_FAILED:
                case PASSWORD_MISSING:
                case CERTIFICATE_UNAVAILABLE:
                    return handleError(R.string.error_generic);
            }

            switch (mService.getState()) {
                case CONNECTED:
                    status.setState(VpnState.CONNECTED);
                    monitor.start();
                    return notificationBuilder.buildNotification(VpnState.CONNECTED, "");
                case DISABLED:
                case DISCONNECTING:
                    status.setState(VpnState.DISCONNECTED);
                    // Only the monitor's pending task is removed; its handler is kept.
                    if (monitor.handler != null) monitor.handler.removeCallbacks(monitor.task);
                    return notificationBuilder.buildNotification(VpnState.DISCONNECTED, "");
            }
        }
        // Any other state, and the case where mService is null, is shown as connecting.
        return notificationBuilder.buildNotification(VpnState.CONNECTING, getString(R.string.ntf_authenticating));
    }

    /**
     * Retry budget for one chain of fetchCredentials calls; the sync branch resets it to 7 before
     * starting a chain.
     */
    public int retries = 7;
    /**
     * Each call spends one retry before it sends. A failure, an unsuccessful response or a parse
     * error calls again only while retries is above zero, so a chain started at 7 sends at most 7
     * requests, and the seventh leaves retries at 0. Once KEY_NO_CREDENTIALS is set, every call
     * returns at once without spending a retry.
     */
    public final void fetchCredentials() {
        if (preferences.prefs.getBoolean(Constants.KEY_NO_CREDENTIALS, false)) return;
        retries--;
        final String id = preferences.getClientId();
        final String ref = preferences.prefs.getString(Constants.KEY_REFERRER, "");
        final RegisterRequest request = new RegisterRequest(this, id, ref);
        api.register(request).enqueue(new Callback<ResponseData>() {
            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {if (retries > 0) fetchCredentials();}

            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                if (!response.isSuccessful() && retries > 0) {
                    fetchCredentials();
                    return;
                }

                try {
                    // The body is passed through Gson into a JSONObject to read data.account; a
                    // missing key throws and lands in the catch below.
                    final JSONObject account = new JSONObject(new Gson().toJson(response.body())).getJSONObject(Constants.JSON_DATA).getJSONObject(Constants.JSON_ACCOUNT);
                    preferences.prefs.edit().putString(Constants.KEY_ACCOUNT_INFO, account.getString(Constants.KEY_ACCOUNT_INFO)).apply();

                    final String username = account.getString(Constants.KEY_USERNAME);
                    final String password = account.getString(Constants.KEY_PASSWORD);
                    // The flag, which stops all later fetches, is set only when both values are
                    // empty; if either one is present, both are stored as given.
                    if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password))
                        preferences.prefs.edit().putBoolean(Constants.KEY_NO_CREDENTIALS, true).apply();
                    else {
                        preferences.prefs.edit().putString(Constants.KEY_USERNAME, username).apply();
                        preferences.prefs.edit().putString(Constants.KEY_PASSWORD, password).apply();
                    }
                } catch (Exception e) {
                    if (retries > 0) fetchCredentials();
                }
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The worker thread is checked on every start command, including those with a null intent.
        ensureThread();

        // Because START_STICKY is returned below, the system can restart the service with a null
        // intent, which is why the intent is checked here.
        if (intent != null) {
            switch (intent.getAction()) {
                case "a":
                case "e":
                case "w":
                    final long now = System.currentTimeMillis();
                    // Skip if the last sync happened less than three minutes ago
                    if (preferences.prefs.getLong(Constants.KEY_LAST_SYNC, 0) >= now || now - preferences.prefs.getLong(Constants.KEY_LAST_SYNC, 0) >= 180000) {
                        // The time is stored before the requests go out, so even a failed sync
                        // blocks another one for three minutes.
                        preferences.prefs.edit().putLong(Constants.KEY_LAST_SYNC, now).apply();
                        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> sendReport(token));

                        // Missing credentials start a fresh retry chain; when credentials are
                        // present, only the status check is sent.
                        if (TextUtils.isEmpty(preferences.prefs.getString(Constants.KEY_USERNAME, "")) || TextUtils.isEmpty(preferences.prefs.getString(Constants.KEY_PASSWORD, ""))) {
                            retries = 7;
                            fetchCredentials();
                        } else {
                            final StatusRequest request = new StatusRequest(preferences.getClientId(), preferences.prefs.getString(Constants.KEY_REFERRER, ""));
                            api.checkStatus(request).enqueue(new StatusCallback(this));
                        }
                    }
                    break;
                case "c":
                    // A non-null intent from prepare means the user has not yet allowed this app
                    // as a VPN, so MainActivity is opened with the permission extra and no profile
                    // is built.
                    if (VpnService.prepare(this) != null) {
                        final Intent i = new Intent(this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Constants.EXTRA_REQUEST_PERMISSION, true);
                        startActivity(i);
                        break;
                    }
                    final String server = preferences.getServer();
                    final String username = preferences.prefs.getString(Constants.KEY_USERNAME, "");
                    final String password = preferences.prefs.getString(Constants.KEY_PASSWORD, "");

                    if (TextUtils.isEmpty(server)) {
                        status.errorMessage = getString(R.string.server_unreachable);
                        status.setState(VpnState.ERROR);
                        break;
                    }

                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                        status.errorMessage = getString(R.string.server_unreachable);
                        status.setState(VpnState.ERROR);
                        // This fetch does not reset retries, so it spends whatever budget the last
                        // chain left.
                        fetchCredentials();
                        break;
                    }

                    status.setState(VpnState.CONNECTING);

                    final VpnProfile p = new VpnProfile();
                    p.setVpnType(VpnType.IKEV2_EAP);
                    // The name, the gateway and the remote identity are all the server string.
                    p.setName(server);
                    p.setGateway(server);
                    p.setRemoteId(server);
                    p.setUsername(username);
                    p.setPassword(password);
                    p.setNATKeepAlive(10);
                    p.setSplitTunneling(2);
                    p.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE);
                    // Excluding this app's own package routes its traffic, including the API calls
                    // made here, outside the tunnel.
                    p.setSelectedApps(getPackageName());
                    setNextProfile(p);

                    startForeground(getNotificationID(), notificationBuilder.buildNotification(VpnState.CONNECTING, getString(R.string.ntf_building)));
                    break;
                case "d":
                    status.setState(VpnState.DISCONNECTED);
                    // Passing null to setNextProfile is how both this branch and handleError stop
                    // the tunnel.
                    setNextProfile(null);
                    if (handler != null) handler.removeCallbacks(delayedTask);
                    if (Build.VERSION.SDK_INT >= 30) {
                        final VpnManager m = (VpnManager) getSystemService(VPN_MANAGEMENT_SERVICE);
                        try {
                            m.stopProvisionedVpnProfile();
                            // Stops and removes any platform profile that handleError provisioned
                            // on API 30 and up; exceptions are ignored.
                            m.deleteProvisionedVpnProfile();
                        } catch (Exception ignored){}
                    }
                    // This uses id 2468 - 1111 = 1357, so the disconnected notification is posted
                    // under a different id from the 2468 used by getNotificationID and onCreate.
                    startForeground(getNotificationID() - 1111, notificationBuilder.buildNotification(VpnState.DISCONNECTED, ""));
                    break;
            }
        }

        return START_STICKY;
    }

    public final void sendReport(final String token) {
        // The report carries the client id, the current server and the given string; handleError
        // passes an error message here in place of a token.
        api.report(new ReportRequest(preferences.getClientId(), preferences.getServer(), token)).enqueue(new EmptyCallback());
    }
    /**
     * Callback for reports whose results are not used; responses and failures are dropped.
     */
    public static final class EmptyCallback implements Callback<ResponseData> {
        @Override
        public void onFailure(Call<ResponseData> call, Throwable t) {}

        @Override
        public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending monitor and delayed tasks are removed so they do not run after the service is
        // gone.
        if (monitor.handler != null) monitor.handler.removeCallbacks(monitor.task);
        if (handler != null) handler.removeCallbacks(delayedTask);
    }

    /**
     * Starts the thread on first use. If the thread has ended, it is dropped and the method calls
     * itself once, which takes the null branch and starts a new thread with the same threadTask.
     */
    public final void ensureThread() {
        if (thread == null) {
            thread = new Thread(threadTask);
            thread.start();
        } else if (!thread.isAlive()) {
            thread.interrupt();
            thread = null;
            ensureThread();
        }
    }

    /**
     * Stops the strongSwan tunnel. On API 30 and up, it stores the message, starts a platform
     * IKEv2 profile for the same server and credentials, and returns a connecting notification.
     * Below API 30, it sets ERROR, reports the message and returns an error notification.
     */
    public final Notification handleError(final int resId) {
        setNextProfile(null);
        final String ref = getString(resId);
        if (Build.VERSION.SDK_INT >= 30) {
            status.errorMessage = ref;
            final String username = preferences.prefs.getString(Constants.KEY_USERNAME, "");
            final VpnManager m = (VpnManager) getSystemService(VPN_MANAGEMENT_SERVICE);
            try {
                // With a null root certificate, the server certificate is checked against the
                // system's default trust anchors.
                final Ikev2VpnProfile p = new Ikev2VpnProfile.Builder(preferences.getServer(), username).setAuthUsernamePassword(username, preferences.prefs.getString(Constants.KEY_PASSWORD, ""), null).build();
                m.provisionVpnProfile(p);
                m.startProvisionedVpnProfile();
            } catch (Exception e) {
                // Reaching this point means the platform profile could not be built or started, so
                // the stored message is shown as an error and reported.
                final String message = status.errorMessage;
                status.setState(VpnState.ERROR);
                notificationBuilder.showNotification(VpnState.ERROR, message);
                sendReport(message);
                return notificationBuilder.buildNotification(VpnState.CONNECTING, getString(R.string.ntf_authenticating));
            }
            provisionStart = System.currentTimeMillis();
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            // delayedTask runs once, 1000 ms later, on the main looper; "d" and onDestroy remove
            // it if it is still pending.
            handler.postDelayed(delayedTask, 1000);
            return notificationBuilder.buildNotification(VpnState.CONNECTING, getString(R.string.ntf_authenticating));
        }
        status.errorMessage = ref;
        status.setState(VpnState.ERROR);
        sendReport(ref);
        return notificationBuilder.buildNotification(VpnState.ERROR, ref);
    }
}
