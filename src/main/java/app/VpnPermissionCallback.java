package app;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import run.vpn.MainActivity;

/**
 * The answer of the system's VPN consent screen: given consent starts the service; refused
 * consent leaves everything as it is.
 */
public final class VpnPermissionCallback implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public VpnPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Only RESULT_OK starts the service. A cancelled or dismissed screen gives another code
        // and starts nothing.
        if (result.getResultCode() == Activity.RESULT_OK) activity.startVpnService();
    }
}
