package app.vpn;

import java.util.List;

public final class OperatorUtils {
    /**
     * Throws IllegalArgumentException for a name that is no command.
     */
    public static Command commandOf(String name) {
        return Command.valueOf(name);
    }

    public static void checkArgCount(String name, int count, List parameters) {
        if (parameters.size() != count) {
            throw new IllegalArgumentException(name + " takes " + count + " arguments, not " + parameters.size());
        }
    }

    /**
     * JavaScript's ToInt32: the low 32 bits of ToUint32, read as signed.
     */
    public static int toInt32(double number) {
        // Example: 2147483648 gives -2147483648, since the int cast keeps the low 32 bits.
        return (int) toUint32(number);
    }

    /**
     * JavaScript's ToUint32: truncates toward zero and wraps modulo 2^32; NaN and infinities give
     * 0, as Java's cast of NaN does.
     */
    public static long toUint32(double number) {
        // Example: -1 % 2^32 is -1, and the mask turns it into 4294967295; 4294967297.5 gives 1.
        return (long) (number % 4294967296.0) & 0xFFFFFFFFL;
    }
}
