package app;

import android.content.Context;

/**
 * Stand-in for the outside SDK the app starts with its key: the SDK can't be had here, so it
 * only refuses a start without a context or a key, as the SDK would.
 */
public final class Bootstrapper {
    public void init(Context context, String key) {
        if (context == null || key.isEmpty()) throw new IllegalArgumentException("a context and a key are needed");
    }
}
