package app.vpn;

/**
 * An evaluated value; as the scope it evaluates expressions, and a literal is its own value.
 */
public abstract class Value extends Expression implements ValueEvaluator {
    @Override
    public Value evaluate(Expression expression) {
        // Only a Value may be passed here; any other Expression throws ClassCastException.
        return (Value) expression;
    }
}
