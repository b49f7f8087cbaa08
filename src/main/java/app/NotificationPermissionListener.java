package app;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import run.vpn.MainActivity;

/**
 * The answer of the notification permission request. Nothing waits for it: the service is
 * started without it, and notifications show once the permission is granted.
 */
public final class NotificationPermissionListener implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public NotificationPermissionListener(int id, MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty whether the permission is granted or refused; the system alone decides whether
     * notifications then appear.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
    }
}
