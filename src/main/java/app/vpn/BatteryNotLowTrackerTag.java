/*
 * Holds a constant of zero and, when the class loads, builds the WorkManager log tag for the
 * battery tracker and checks it is non-null.
 */
package app.vpn;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryNotLowTrackerTag {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        String tag = Logger.tagWithPrefix("BatteryNotLowTracker");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"BatteryNotLowTracker\")");
    }
}
