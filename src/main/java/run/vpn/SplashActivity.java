/*
 * Shows the system splash screen and hands off to MainActivity at once.
 */
package run.vpn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    public static final int ZERO = 0;
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // The condition always returns false, so the splash is not held on screen.
        splashScreen.setKeepOnScreenCondition(() -> false);

        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // The splash's own task is removed and the transition is set to zero, so no exit animation
        // plays between this screen and MainActivity.
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
    }
}
