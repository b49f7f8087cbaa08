// Stand-in for strongSwan's application class: only keeps the context it is given.
package org.strongswan.android.logic;

import android.content.Context;

public class StrongSwanApplication {
    private static Context context;

    public static void setContext(Context c) { context = c; }
}
