package app.vpn;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The registered flags, each a name and its default value.
 */
public final class FlagRegistry {
    /**
     * A fixed-size list searched in order, so with a duplicate name the first entry wins. Numbers
     * are Long literals, because ConfigFlags casts them to Long.
     */
    public static final List<Map.Entry<String, Object>> FLAGS = Arrays.asList(
            new SimpleImmutableEntry<>("setting_count", 5L),
            new SimpleImmutableEntry<>("setting_int", 60L),
            new SimpleImmutableEntry<>("setting_value", "default"));

    /**
     * The value of the flag with that name, or null when none is registered.
     */
    public static Object get(String name) {
        for (Map.Entry<String, Object> flag : FLAGS) {
            if (flag.getKey().equals(name)) {
                return flag.getValue();
            }
        }
        return null;
    }
}
