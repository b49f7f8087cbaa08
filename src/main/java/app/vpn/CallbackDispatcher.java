/*
 * Sends a fetch result to the font request callback on the Handler's thread: status 0 posts a
 * success carrying the value, and any other status posts a failure carrying that status code.
 */
package app.vpn;

import android.os.Handler;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

public final class CallbackDispatcher {
    public final FontRequestCallback callback;
    public final Handler handler;

    public CallbackDispatcher(TypefaceCompat.ResourcesCallbackAdapter callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public final void dispatch(FetchWorker.Result result) {
        if (result.status == 0) {
            this.handler.post(new SuccessNotifier(this.callback, result.value));
            return;
        }
        this.handler.post(new FailureNotifier(this.callback, result.status));
    }
}
