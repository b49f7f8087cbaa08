/*
 * Evaluates operator commands by name. Each branch checks the argument count, evaluates the
 * operands through the supplied Value, works on doubles or 32-bit integers, and wraps the result
 * in a new NumberValue or StringValue. The mode field picks the command family: the constructor
 * registers arithmetic commands for mode 1 and bitwise ones otherwise, while evaluate runs the
 * bitwise switch for mode 0 and the arithmetic one otherwise.
 */
package app.vpn;

import java.util.ArrayList;

public final class MathOperatorFunction extends OperatorHandler {
    public final int mode;

    public MathOperatorFunction(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.supportedCommands.add(Command.ADD);
                this.supportedCommands.add(Command.DIVIDE);
                this.supportedCommands.add(Command.MODULUS);
                this.supportedCommands.add(Command.MULTIPLY);
                this.supportedCommands.add(Command.NEGATE);
                this.supportedCommands.add(Command.POST_DECREMENT);
                this.supportedCommands.add(Command.POST_INCREMENT);
                this.supportedCommands.add(Command.PRE_DECREMENT);
                this.supportedCommands.add(Command.PRE_INCREMENT);
                this.supportedCommands.add(Command.SUBTRACT);
                break;
            default:
                this.supportedCommands.add(Command.BITWISE_AND);
                this.supportedCommands.add(Command.BITWISE_LEFT_SHIFT);
                this.supportedCommands.add(Command.BITWISE_NOT);
                this.supportedCommands.add(Command.BITWISE_OR);
                this.supportedCommands.add(Command.BITWISE_RIGHT_SHIFT);
                this.supportedCommands.add(Command.BITWISE_UNSIGNED_RIGHT_SHIFT);
                this.supportedCommands.add(Command.BITWISE_XOR);
                break;
        }
    }

    @Override
    public final Expression evaluate(String enumName, Value value, ArrayList parameters) {
        switch (mode) {
            case 0:
                switch (OperatorUtils.commandOf(enumName).ordinal()) {
                    case 4:
                        OperatorUtils.checkArgCount("BITWISE_AND", 2, parameters);
                        // Both operands are converted with toInt32, combined, and widened back to
                        // double; for example, 6 and 3 give 6 & 3 = 2.
                        Double andResult = (double) (OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()) & OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(1)).asDouble()));
                        return new NumberValue(andResult);
                    case 5:
                        OperatorUtils.checkArgCount("BITWISE_LEFT_SHIFT", 2, parameters);
                        // The shift count goes through toUint32 and is masked with & 31, so only
                        // its low five bits count: 1 shifted by 33 gives 1 << (33 & 31) = 2.
                        Double leftShifted = (double) (OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()) << ((int) (OperatorUtils.toUint32(value.evaluate((Expression) parameters.get(1)).asDouble()) & 31)));
                        return new NumberValue(leftShifted);
                    case 6:
                        OperatorUtils.checkArgCount("BITWISE_NOT", 1, parameters);
                        // With a single operand, 5 gives ~5 = -6.
                        Double inverted = (double) (~OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()));
                        return new NumberValue(inverted);
                    case 7:
                        OperatorUtils.checkArgCount("BITWISE_OR", 2, parameters);
                        Double orResult = (double) (OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()) | OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(1)).asDouble()));
                        return new NumberValue(orResult);
                    case 8:
                        OperatorUtils.checkArgCount("BITWISE_RIGHT_SHIFT", 2, parameters);
                        Double rightShifted = (double) (OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()) >> ((int) (OperatorUtils.toUint32(value.evaluate((Expression) parameters.get(1)).asDouble()) & 31)));
                        return new NumberValue(rightShifted);
                    case 9:
                        OperatorUtils.checkArgCount("BITWISE_UNSIGNED_RIGHT_SHIFT", 2, parameters);
                        // Unlike the signed shift, the left operand goes through toUint32, and >>>
                        // shifts in zero bits; for example, 16 >>> 2 gives 4.
                        Double unsignedShifted = (double) (OperatorUtils.toUint32(value.evaluate((Expression) parameters.get(0)).asDouble()) >>> ((int) (OperatorUtils.toUint32(value.evaluate((Expression) parameters.get(1)).asDouble()) & 31)));
                        return new NumberValue(unsignedShifted);
                    case 10:
                        OperatorUtils.checkArgCount("BITWISE_XOR", 2, parameters);
                        Double xorResult = (double) (OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(0)).asDouble()) ^ OperatorUtils.toInt32(value.evaluate((Expression) parameters.get(1)).asDouble()));
                        return new NumberValue(xorResult);
                    default:
                        // Any ordinal other than 4 to 10 goes to rejectUnsupported; the throw null
                        // after it runs only if that call returns, and it raises a
                        // NullPointerException.
                        rejectUnsupported(enumName);
                        throw null;
                }
            default:
                switch (OperatorUtils.commandOf(enumName).ordinal()) {
                    case 0:
                        OperatorUtils.checkArgCount("ADD", 2, parameters);
                        Expression left = value.evaluate((Expression) parameters.get(0));
                        Expression right = value.evaluate((Expression) parameters.get(1));
                        // If either operand is an ObjectValue or StringValue, both are turned into
                        // strings and joined left first, so "a" plus "b" gives "ab"; otherwise the
                        // operands are added as numbers.
                        if ((left instanceof ObjectValue) || (left instanceof StringValue) || (right instanceof ObjectValue) || (right instanceof StringValue)) {
                            return new StringValue(String.valueOf(left.asString()).concat(String.valueOf(right.asString())));
                        }
                        double leftNumber = left.asDouble();
                        Double rightNumber = right.asDouble();
                        // Double addition is commutative, so adding left to right gives the same
                        // sum as left plus right.
                        return new NumberValue(rightNumber + leftNumber);
                    case 21:
                        OperatorUtils.checkArgCount("DIVIDE", 2, parameters);
                        // This is plain double division, so a zero divisor gives Infinity or NaN
                        // instead of throwing: 1 / 0 gives Infinity.
                        Double quotient = value.evaluate((Expression) parameters.get(0)).asDouble() / value.evaluate((Expression) parameters.get(1)).asDouble();
                        return new NumberValue(quotient);
                    case 44:
                        OperatorUtils.checkArgCount("MODULUS", 2, parameters);
                        // Java's % on doubles keeps the sign of the dividend: -7 % 3 gives -1.
                        Double remainder = value.evaluate((Expression) parameters.get(0)).asDouble() % value.evaluate((Expression) parameters.get(1)).asDouble();
                        return new NumberValue(remainder);
                    case 45:
                        OperatorUtils.checkArgCount("MULTIPLY", 2, parameters);
                        Double product = value.evaluate((Expression) parameters.get(0)).asDouble() * value.evaluate((Expression) parameters.get(1)).asDouble();
                        return new NumberValue(product);
                    case 46:
                        OperatorUtils.checkArgCount("NEGATE", 1, parameters);
                        Double negated = -value.evaluate((Expression) parameters.get(0)).asDouble();
                        return new NumberValue(negated);
                    // Ordinals 52 and 53 share one branch: both operands are evaluated, but the
                    // first operand's value is returned, and the second is evaluated only for its
                    // effects.
                    case 52:
                    case 53:
                        OperatorUtils.checkArgCount(enumName, 2, parameters);
                        Expression first = value.evaluate((Expression) parameters.get(0));
                        value.evaluate((Expression) parameters.get(1));
                        return first;
                    case 55:
                    case 56:
                        // Ordinals 55 and 56 return their single evaluated operand unchanged, and
                        // the count error reports enumName as it was passed.
                        OperatorUtils.checkArgCount(enumName, 1, parameters);
                        return value.evaluate((Expression) parameters.get(0));
                    case 59:
                        OperatorUtils.checkArgCount("SUBTRACT", 2, parameters);
                        // Subtraction is computed as the negated right operand plus the minuend: 7
                        // - 2 becomes -2 + 7 = 5.
                        Expression minuend = value.evaluate((Expression) parameters.get(0));
                        Double negatedRight = -value.evaluate((Expression) parameters.get(1)).asDouble();
                        if (negatedRight == null) {
                            negatedRight = Double.NaN;
                        }
                        return new NumberValue(negatedRight + minuend.asDouble());
                    default:
                        rejectUnsupported(enumName);
                        throw null;
                }
        }
    }
}
