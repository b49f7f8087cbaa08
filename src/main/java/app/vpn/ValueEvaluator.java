/*
 * Single-method contract that turns an Expression into a Value.
 */
package app.vpn;

public interface ValueEvaluator {
    Value evaluate(Expression expression);
}
