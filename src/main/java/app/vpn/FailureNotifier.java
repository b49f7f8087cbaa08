package app.vpn;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

/**
 * Carries one failure code to the callback, so the call can be posted to another thread.
 */
public final class FailureNotifier implements Runnable {
    public final FontRequestCallback callback;
    public final int status;

    public FailureNotifier(FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
