package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class OperatorsTest {
    private static Expression run(int mode, String command, Expression... args) {
        // The arguments go in a mutable list.
        return new MathOperatorFunction(mode).evaluate(command, new ObjectValue(), new ArrayList<>(Arrays.asList(args)));
    }

    @Test
    public void evaluatesArithmeticAndBitwise() {
        assertEquals(5, run(1, "ADD", new NumberValue(2), new NumberValue(3)).asDouble(), 0);
        // ADD with a string operand concatenates: 1 and "a" give "1a", with the number printed
        // without ".0".
        assertEquals("1a", run(1, "ADD", new NumberValue(1), new StringValue("a")).asString());
        assertEquals(2, run(1, "SUBTRACT", new NumberValue(5), new NumberValue(3)).asDouble(), 0);
        // Bitwise operands are truncated to integers: 5.7 becomes 5, and 5 & 3 is 1.
        assertEquals(1, run(0, "BITWISE_AND", new NumberValue(5.7), new NumberValue(3)).asDouble(), 0);
        // -1 >>> 0 reads the bits as unsigned 32-bit, giving 4294967295.
        assertEquals(4294967295.0, run(0, "BITWISE_UNSIGNED_RIGHT_SHIFT", new NumberValue(-1), new NumberValue(0)).asDouble(), 0);
    }

    @Test
    public void rejectsWrongCountAndUnsupportedCommand() {
        // NEGATE takes one argument, so two are rejected.
        assertThrows(IllegalArgumentException.class, () -> run(1, "NEGATE", new NumberValue(1), new NumberValue(2)));
        // ADD is refused in mode 0, although mode 1 accepts it.
        assertThrows(IllegalArgumentException.class, () -> run(0, "ADD", new NumberValue(1), new NumberValue(2)));
    }
}
