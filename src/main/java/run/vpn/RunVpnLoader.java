package run.vpn;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Configuration;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.Bootstrapper;
import app.ConnectionMonitor;
import app.ConnectionStatus;
import app.Constants;
import app.MasterKeyProvider;
import app.NotificationHelper;
import app.ScreenStateReceiver;
import app.SecurePreferences;
import app.SyncWorkRequest;
import app.ThemeDelegate;
import app.vpn.VpnNotificationBuilder;
import app.WorkBatch;
import app.WorkScheduler;

import org.strongswan.android.logic.StrongSwanApplication;

public class RunVpnLoader extends Application {
    public static RunVpnLoader instance;
    public ConnectionStatus status;
    public ConnectionMonitor monitor;

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationHelper b = new NotificationHelper(this);
            b.manager.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_CONNECTED, NotificationManager.IMPORTANCE_DEFAULT, getString(R.string.connected)));
            // Some platform builds reject IMPORTANCE_UNSPECIFIED when creating a channel;
            // IMPORTANCE_MIN is the fallback that keeps the channel quiet.
            try {
                b.manager.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_DISCONNECTED, NotificationManager.IMPORTANCE_UNSPECIFIED, getString(R.string.disconnected)));
            } catch (Exception e) {b.manager.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_DISCONNECTED, NotificationManager.IMPORTANCE_MIN, getString(R.string.disconnected)));}
        }
        SharedPreferences prefs;
        // If encrypted preferences cannot be opened, the plain private file is used, so the night
        // mode may come from either store.
        try {
            prefs = SecurePreferences.create(Constants.SECURE_PREFS_NAME, MasterKeyProvider.getOrCreate(MasterKeyProvider.DEFAULT_SPEC), this, SecurePreferences.KeyScheme.AES256_SIV, SecurePreferences.ValueScheme.AES256_GCM);
        } catch (Exception e) {prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);}
        // -1 is AppCompat's follow-system mode, used when no choice has been saved.
        ThemeDelegate.setDefaultNightMode(prefs.getInt(Constants.KEY_NIGHT_MODE, -1));

        status = new ConnectionStatus();
        monitor = new ConnectionMonitor(this);

        final SyncWorkRequest r = (SyncWorkRequest) new SyncWorkRequest.Builder(TimeUnit.MINUTES).build();
        WorkScheduler scheduler;
        // getInstance throws when the scheduler has not been initialized yet; that case is handled
        // by initializing it once and asking again.
        try {
            scheduler = WorkScheduler.getInstance(this);
        } catch (Throwable e) {
            // Not initialized yet: set it up with a default configuration
            WorkScheduler.initialize(this, new Configuration.Builder().build());
            scheduler = WorkScheduler.getInstance(this);
        }
        new WorkBatch(scheduler, Constants.WORK_NAME, 2, Collections.singletonList(r)).enqueue();

        try {new Bootstrapper().init(this, Constants.BOOTSTRAP_KEY);} catch (Exception igored){}

        StrongSwanApplication.setContext(getApplicationContext());

        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenStateReceiver(this), filter);
    }
}
