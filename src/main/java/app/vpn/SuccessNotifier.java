package app.vpn;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

/**
 * Wraps the typeface callback as a Runnable, so it can be handed to a Handler or executor and run
 * later.
 */
public final class SuccessNotifier implements Runnable {
    public final FontRequestCallback callback;
    public final Typeface value;

    public SuccessNotifier(FontRequestCallback callback, Typeface value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(value);
    }
}
