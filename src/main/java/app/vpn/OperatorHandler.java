package app.vpn;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates the commands a subclass lists in supportedCommands.
 */
public abstract class OperatorHandler {
    public final List<Command> supportedCommands = new ArrayList<>();

    public abstract Expression evaluate(String enumName, Value value, ArrayList parameters);

    public final void rejectUnsupported(String enumName) {
        // Subclasses call this for a name they do not list; it always throws.
        throw new IllegalArgumentException("Command not supported: " + enumName);
    }
}
