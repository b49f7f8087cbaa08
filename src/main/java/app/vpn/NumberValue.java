package app.vpn;

import java.math.BigDecimal;

public final class NumberValue extends Value {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    @Override
    public double asDouble() {
        return value;
    }

    /**
     * A whole number shows without ".0", as in JavaScript.
     */
    @Override
    public String asString() {
        // Example: 3.0 gives "3" and 2.5 gives "2.5". NaN and infinities fail the test and print
        // as Java prints them.
        return value % 1 == 0 ? new BigDecimal(value).toString() : String.valueOf(value);
    }
}
