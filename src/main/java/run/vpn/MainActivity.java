/*
 * Drives the main VPN screen, which shows the selected server and connection state and starts or
 * prepares the VPN. onCreate wires the shared ConnectionStatus from RunVpnLoader to this screen,
 * installs click listeners and schedules statusPoller on a main-thread Handler. It also connects a
 * VpnClient taken from a lazily built shared factory. onResume starts RunVpnService and registers
 * vpnListener with VpnManager, and onPause clears it again. findSelectedServer reads the same
 * server JSON as LocationsActivity, and updateConnectionState resets the screen before applying
 * each state's text and visuals.
 */
package run.vpn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.skyfishjy.library.RippleBackground;

import java.util.Locale;
import java.util.Objects;

import app.AppComponent;
import app.AppContextHolder;
import app.AppPreferences;
import app.ButtonClickListener;
import app.CardClickListener;
import app.ClientFactoryHolder;
import app.ComponentHolder;
import app.ConnectionStateListener;
import app.ConnectionStatus;
import app.Constants;
import app.NotificationPermissionListener;
import app.ServerInfo;
import app.ServerKeys;
import app.ServiceReadyListener;
import app.SettingsClickListener;
import app.StatusPoller;
import app.VpnClient;
import app.VpnClientFactory;
import app.VpnListener;
import app.VpnManager;
import app.VpnPermissionCallback;
import app.VpnState;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public final AppComponent appComponent = ComponentHolder
            .builder()
            .build();
    public static final int DEFAULT_INDEX = 0;
    public int retryCount;
    public RippleBackground connectingWaveView;
    public AppPreferences settingsStore;
    public ConnectionStatus vpnState;
    public VpnState connectionState = VpnState.DISCONNECTED;
    /**
     * Set to the wall-clock time on each pause; -1 means the activity has not paused yet.
     */
    public long lastPauseTime = -1;

    public final VpnListener vpnListener = new VpnListener(4, this);
    public final StatusPoller statusPoller;
    public Handler handler;
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher;
    public final ActivityResultLauncher<Intent> notificationPermissionLauncher;

    {
        // Each registration gets its own key from the activity's result registry, so the two
        // never share one.
        var callback = new VpnPermissionCallback(this);
        // Launchers must be registered before the activity reaches STARTED, so both are created
        // during construction rather than in onCreate.
        vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        var notifyCallback = new NotificationPermissionListener(6, this);
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), notifyCallback);
        retryCount = 7;
        statusPoller = new StatusPoller(this, 0);
    }

    /**
     * While retryCount is positive and no server ID is stored, statusPoller is posted again after
     * 500 ms. Once an ID is stored, the matching server is shown. With retryCount at 0 and still
     * no ID, nothing happens.
     */
    public static void refreshSelectedServer(MainActivity activity) {
        if (activity.retryCount > 0 && activity.settingsStore.selectedServerId().isEmpty()) {
            activity.handler.postDelayed(activity.statusPoller, 500L);
        } else {
            if (!activity.settingsStore.selectedServerId().isEmpty()) {
                var server = activity.findSelectedServer();
                activity.showSelectedServer(server);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.connectingWaveView = findViewById(R.id.connectingWaveView);
        this.settingsStore = new AppPreferences(this);

        // The shared status object outlives this activity, so its listener is replaced here and
        // cleared in onDestroy only if it still points here.
        RunVpnLoader runVpnLoader = RunVpnLoader.instance;
        var vpnState = runVpnLoader.status;
        this.vpnState = vpnState;
        vpnState.listener = new ConnectionStateListener(this);
        // Initialize the UI based on the vpnState
        updateConnectionState(vpnState.state);
        findViewById(R.id.cardView).setOnClickListener(new CardClickListener(this));
        findViewById(R.id.buttonView).setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.settingsBtn).setOnClickListener(new SettingsClickListener(1, this));

        var server = findSelectedServer();
        showSelectedServer(server);

        // Created before the first post; refreshSelectedServer and onResume both post to this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        handler.post(statusPoller);
        // A caller can ask for the VPN permission prompt at launch by setting
        // EXTRA_REQUEST_PERMISSION to true.
        if (getIntent().getBooleanExtra(Constants.EXTRA_REQUEST_PERMISSION, false)) {
            requestVpnPermission();
        }

        VpnManager manager = VpnManager.instance();

        VpnClientFactory factory;
        // Locking on the holder class makes concurrent first calls build one factory and share it.
        // The application context is preferred, and the activity is used only if that is null.
        synchronized (ClientFactoryHolder.class) {
            if (ClientFactoryHolder.factory == null) {
                Context applicationContext = getApplicationContext();
                AppContextHolder contextHolder = new AppContextHolder(applicationContext == null ? this : applicationContext);
                ClientFactoryHolder.factory = new VpnClientFactory(contextHolder);
            }
            factory = ClientFactoryHolder.factory;
        }
        VpnClient vpnClient = factory.provider.get();
        manager.client = vpnClient;
        // Once the client connects, ServiceReadyListener receives both the manager and this
        // activity.
        vpnClient.connect()
                .addOnSuccessListener(new ServiceReadyListener(manager, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code attaches the manager's config to the
        // client, and a null client skips it. The super call still runs for every result.
        if (requestCode == 9735 && resultCode == Activity.RESULT_OK) {
            VpnManager manager = VpnManager.instance();
            VpnClient vpnClient = manager.client;
            if (vpnClient != null) {
                vpnClient.attach(manager.config);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the listener keeps VpnManager from reaching this activity while it is paused;
        // onResume sets it again.
        VpnManager.instance().listener = null;
        this.lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = new Intent(this, RunVpnService.class);
        intent.setAction("a");
        ContextCompat.startForegroundService(this, intent);
        // With no server selected yet, statusPoller is restarted; removeCallbacks first ensures
        // only one copy is pending.
        if (settingsStore.selectedServerId().isEmpty()) {
            handler.removeCallbacks(statusPoller);
            handler.post(statusPoller);
        }
        VpnManager manager = VpnManager.instance();
        manager.listener = vpnListener;
    }

    public final void startVpnService() {
        // On Android 13 and later the notification permission is requested if missing. The request
        // is asynchronous, so the service below starts without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        Intent intent = new Intent(this, RunVpnService.class);
        intent.setAction("c");
        ContextCompat.startForegroundService(this, intent);
    }

    public final void requestVpnPermission() {
        // VpnService.prepare returns null when VPN access is already granted, and the service then
        // starts at once. Otherwise its consent intent is shown through vpnPermissionLauncher.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            try {
                vpnPermissionLauncher.launch(intent);
            } catch (Exception exc) {
                updateConnectionState(VpnState.DISCONNECTED);
                String text = getString(R.string.romDoesntSupportVpns);
                TextView bodyText = findViewById(R.id.bodyText);
                bodyText.setText(text);
                bodyText.setTextColor(getColor(R.color.body_text_error));
            }
        } else {
            startVpnService();
        }
    }

    public final void showSelectedServer(ServerInfo server) {
        if (server == null) return;
        ImageView flagView = findViewById(R.id.flagView);
        TextView countryView = findViewById(R.id.countryView);
        TextView vpnCity = findViewById(R.id.cityView);
        View loadView = findViewById(R.id.loadView);

        loadView.setVisibility(View.GONE);
        // For example, a flag of "US" becomes "us" and resolves to the drawable named us.
        String asset = server.flagName.toLowerCase(Locale.ENGLISH);
        // the drawable for the flag "do" is named "do_"
        int assetId = getResources().getIdentifier(asset.equals("do") ? "do_" : asset, "drawable", getPackageName());

        // getIdentifier returns 0 for a missing name, and getDrawable then throws
        // Resources.NotFoundException, which leaves the flag image empty.
        try {
            Drawable drawable = ContextCompat.getDrawable(this, assetId);
            Objects.requireNonNull(drawable);
            flagView.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e) {
            flagView.setImageDrawable(null);
        }
        String country = server.country;
        countryView.setText(country);
        vpnCity.setText(server.city);
        // The country is saved so the CONNECTING text in updateConnectionState can name it.
        settingsStore.prefs.edit().putString(ServerKeys.COUNTRY, country).apply();
    }

    /**
     * Returns the stored server whose ID equals the selected ID, or null when none matches or the
     * JSON cannot be read. An entry without an ID, or a matching entry missing any field read
     * below, also gives null because the catch sits outside the loop.
     */
    public final ServerInfo findSelectedServer() {
        try {
            String json = settingsStore.prefs.getString(ServerKeys.PREF_SERVERS, "");
            JSONArray servers = new JSONObject(json).getJSONObject(ServerKeys.DATA).getJSONArray(ServerKeys.SERVERS);
            for (int i = 0; i < servers.length(); i++) {
                JSONObject si = servers.getJSONObject(i);
                if (si.getString(ServerKeys.ID).equals(settingsStore.selectedServerId())) {
                    String id = si.getString(ServerKeys.ID);
                    String flagName = si.getString(ServerKeys.FLAG);
                    String country = si.getString(ServerKeys.COUNTRY);
                    String city = si.getString(ServerKeys.CITY);
                    si.getString(ServerKeys.HOST);
                    si.getBoolean(ServerKeys.ENABLED);
                    return new ServerInfo(id, flagName, country, city);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public final void updateConnectionState(VpnState newConnectionState) {
        // Avoid unnecessary state updates
        if (connectionState == newConnectionState) return;
        // connectionState starts as DISCONNECTED, so a first call with DISCONNECTED returns early
        // and the layout keeps its initial texts.
        connectionState = newConnectionState;
        TextView headText = findViewById(R.id.headText);
        TextView bodyText = findViewById(R.id.bodyText);
        ImageView buttonBackground = findViewById(R.id.buttonBackground);

        // Every call first resets texts, colors, button image and ripple to the disconnected look.
        // Each case then applies only its differences, and states without a case, such as
        // DISCONNECTED, keep these defaults.
        headText.setText(getString(R.string.hey_there));
        bodyText.setText(getString(R.string.just_press_));
        bodyText.setTextColor(getColor(R.color.body_text));
        buttonBackground.setImageResource(R.drawable.btn_vpn_off);
        connectingWaveView.stopRippleAnimation();

        switch (connectionState) {
            case CONNECTED:
                buttonBackground.setImageResource(R.drawable.btn_vpn_on);
                headText.setText(getString(R.string.great));
                bodyText.setText(getString(R.string.you_are_con));
                bodyText.setTextColor(getColor(R.color.body_text_connected));
                break;
            case CONNECTING:
                String country = settingsStore.prefs.getString(ServerKeys.COUNTRY, "");
                bodyText.setText(getString(R.string.connecting_to, country));
                connectingWaveView.startRippleAnimation();
                break;
            case ERROR:
                TextView error = findViewById(R.id.bodyText);
                // When the unavailable flag is set, the fixed not_available text is shown instead
                // of the error message carried by vpnState.
                boolean unavailable = settingsStore.prefs.getBoolean(ServerKeys.PREF_UNAVAILABLE, false);
                String text = unavailable ? getString(R.string.not_available) : vpnState.errorMessage;
                error.setText(text);
                error.setTextColor(getColor(R.color.body_text_error));
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Only this activity's own listener is dropped; a newer screen's or the tile's stays.
        if (vpnState.listener instanceof ConnectionStateListener && ((ConnectionStateListener) vpnState.listener).activity == this)
            vpnState.listener = null;
    }
}
