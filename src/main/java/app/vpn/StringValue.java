package app.vpn;

public final class StringValue extends Value {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    /**
     * NaN when the text is no number.
     */
    @Override
    public double asDouble() {
        try {
            // parseDouble ignores surrounding whitespace, so " 2.5 " gives 2.5 rather than NaN.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String asString() {
        return value;
    }
}
