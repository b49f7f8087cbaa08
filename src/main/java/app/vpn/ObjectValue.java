package app.vpn;

/**
 * An object literal: no number, and "[object Object]" as text, as in JavaScript.
 */
public final class ObjectValue extends Value {
    @Override
    public double asDouble() {
        // NaN matches JavaScript's Number of "[object Object]".
        return Double.NaN;
    }

    @Override
    public String asString() {
        return "[object Object]";
    }
}
