/*
 * Sets up process-wide state when the application starts. It publishes itself through the static
 * instance field, creates notification channels on API 26 and up, and applies the saved night
 * mode. It then builds the shared ConnectionStatus and ConnectionMonitor that the tile and the VPN
 * service read through instance, schedules the periodic RunVpnWorker, and registers for screen on
 * and off broadcasts. Steps that can throw either have a fallback or are ignored, so startup
 * carries on.
 */
package run.vpn;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import app.Bootstrapper;
import app.ConnectionMonitor;
import app.ConnectionStatus;
import app.Constants;
import app.ScreenStateReceiver;
import app.vpn.VpnNotificationBuilder;

import org.strongswan.android.logic.StrongSwanApplication;

public class RunVpnLoader extends Application {
    public static RunVpnLoader instance;
    public ConnectionStatus status;
    public ConnectionMonitor monitor;

    @Override public void onCreate() {
        super.onCreate();
        // This is set first, but status and monitor stay null until the lines further down assign
        // them.
        instance = this;
        if (Build.VERSION.SDK_INT >= 26) {
            final NotificationManagerCompat notifier = NotificationManagerCompat.from(this);
            notifier.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_CONNECTED, NotificationManager.IMPORTANCE_DEFAULT, getString(R.string.connected)));
            try {
                // If creating the channel with IMPORTANCE_UNSPECIFIED throws, the catch creates
                // the same channel again with IMPORTANCE_MIN.
                notifier.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_DISCONNECTED, NotificationManager.IMPORTANCE_UNSPECIFIED, getString(R.string.disconnected)));
            } catch (Exception e) {notifier.createNotificationChannel(VpnNotificationBuilder.createChannel(Constants.CHANNEL_DISCONNECTED, NotificationManager.IMPORTANCE_MIN, getString(R.string.disconnected)));}
        }
        SharedPreferences prefs;
        try {
            // If the encrypted store cannot be opened, plain private preferences are used instead,
            // so the night mode read below still gets a value.
            prefs = EncryptedSharedPreferences.create(Constants.SECURE_PREFS_NAME, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), this, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {prefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);}
        // The system's mode is followed when no choice has been saved.
        AppCompatDelegate.setDefaultNightMode(prefs.getInt(Constants.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));

        status = new ConnectionStatus();
        monitor = new ConnectionMonitor(this);

        // 15 minutes is the shortest interval WorkManager accepts for periodic work.
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RunVpnWorker.class, 15, TimeUnit.MINUTES).build();
        WorkManager scheduler;
        try {
            scheduler = WorkManager.getInstance(this);
        } catch (Throwable e) {
            // Not initialized yet: set it up with a default configuration
            WorkManager.initialize(this, new Configuration.Builder().build());
            scheduler = WorkManager.getInstance(this);
        }
        // Enqueuing by a unique name with UPDATE makes each app start update the one existing
        // schedule instead of adding another.
        scheduler.enqueueUniquePeriodicWork(Constants.WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request);

        try {new Bootstrapper().init(this, Constants.BOOTSTRAP_KEY);} catch (Exception ignored){}

        StrongSwanApplication.setContext(getApplicationContext());

        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at run time, not receivers
        // declared in the manifest, so the receiver is registered here.
        registerReceiver(new ScreenStateReceiver(this), filter);
    }
}
