/*
 * Unchecked exception for a failed name lookup; the three-argument form reports the wanted name,
 * the names tried, and the names actually found.
 */
package app.vpn;

import java.util.Arrays;

public final class NotFoundException extends RuntimeException {
    public NotFoundException(String target, String[] names, String[] childNames) {
        super("Could not find '" +
                target + "'. Looked for: " +
                Arrays.toString(names) +
                ", but only found: " +
                Arrays.toString(childNames) +
                ".");
    }

    public NotFoundException() {
    }
}
