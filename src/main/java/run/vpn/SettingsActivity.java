/*
 * Wires the settings screen. A theme row saves the opposite of the night mode now shown and
 * recreates the activity. On API 26 and up, a notification row opens the system settings of the
 * disconnected channel. A kill switch row opens the system VPN settings where the platform offers
 * them. isNightMode reads the current configuration, so the theme row's icon and label offer the
 * mode not in use.
 */
package run.vpn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.AppPreferences;
import app.Constants;

public class SettingsActivity extends AppCompatActivity {
    public AppPreferences preferences;
    public static final int ZERO = 0;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((Toolbar)findViewById(R.id.topAppBar)).setNavigationOnClickListener(v -> onBackPressed());

        preferences = new AppPreferences(this);

        findViewById(R.id.themeView).setOnClickListener(v -> {
            // The new value is picked from the mode now shown, not from the saved one, so under
            // MODE_NIGHT_FOLLOW_SYSTEM the first tap switches away from whatever the system is
            // giving.
            if (isNightMode()) preferences.prefs.edit().putInt(Constants.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO).apply();
            else preferences.prefs.edit().putInt(Constants.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_YES).apply();
            recreate();
        });
        ((ImageView) findViewById(R.id.icTheme)).setImageResource(isNightMode() ? R.drawable.ic_day : R.drawable.ic_night);
        ((TextView) findViewById(R.id.textTheme)).setText(getString(isNightMode() ? R.string.day : R.string.night));

        if (Build.VERSION.SDK_INT >= 26) {
            // The row is made visible only here, since notification channels and their settings
            // screen exist from API 26 on.
            findViewById(R.id.notificationView).setVisibility(View.VISIBLE);
            findViewById(R.id.notificationView).setOnClickListener(v -> {
                final Intent i = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_CHANNEL_ID, Constants.CHANNEL_DISCONNECTED).putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(i);
            });
        }

        findViewById(R.id.killSwitchView).setOnClickListener(v -> {
            // Below API 24, a tap does nothing.
            if (Build.VERSION.SDK_INT < 24) return;
            try {
                if (Build.VERSION.SDK_INT >= 29) startActivity(new Intent(Settings.ACTION_VPN_SETTINGS));
                else {
                    final Intent i = new Intent("com.android.settings.VPN_SETTINGS");
                    // Before API 29, this action string is started only if some activity resolves
                    // it; otherwise the tap does nothing.
                    if (i.resolveActivity(getPackageManager()) != null) startActivity(i);
                }
            } catch (Exception e) {startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));}
        });
    }

    /**
     * Compares only the night bits of uiMode with UI_MODE_NIGHT_YES.
     */
    public final boolean isNightMode() {return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;}
}
