package app.vpn;

/**
 * Loading the class runs a null check on the prefixed log tag.
 */
public final class BatteryNotLowTrackerTag {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        String tag = LogTags.tagWithPrefix("BatteryNotLowTracker");
        NullChecks.checkValue(tag, "tagWithPrefix(\"BatteryNotLowTracker\")");
    }
}
