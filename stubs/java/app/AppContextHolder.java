package app;

import android.content.Context;

/**
 * Stand-in for the app store client's wiring: the context the client is made for.
 */
public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
