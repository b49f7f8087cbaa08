package app.vpn;

/**
 * Something the interpreter evaluates, read as a number or as text.
 */
public abstract class Expression {
    /**
     * Subclasses follow JavaScript's conversions, such as NaN for a non-number.
     */
    public abstract double asDouble();

    public abstract String asString();
}
