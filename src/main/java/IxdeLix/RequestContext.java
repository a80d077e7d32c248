package IxdeLix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

// The engine's request context: inputs, the pending output item, the pushed rows and the engine settings.
public class RequestContext {
    public ContextOptions options = new ContextOptions();
    public Stack pathStack = new Stack();
    public Hashtable feedSettings = new Hashtable();
    public ConnectionOptions connectionOptions = new ConnectionOptions();

    Attributes inputs = new Attributes();
    ColumnSpec output = new ColumnSpec();
    List<ColumnSpec> rows = new ArrayList<ColumnSpec>();
    Hashtable<String, Object> services = new Hashtable<String, Object>();
    Attributes attributes = new Attributes();
    Attributes pathAttributes = new Attributes();
    Attributes contextAttributes = new Attributes();

    // The operations known by name (looked up by class name so that the core compiles without them).
    static final String[] COMMANDS = { "QbposAdoOperation", "QuickBooksQueryCommand", "QuickBooksAdd", "QuickBooksUpdate",
            "DeleteObjectOperation", "RenewAccessToken", "DisconnectOAuth" };

    public CommandInterface getCommand(String name) throws AdoQbposException {
        for (String c : COMMANDS) {
            if (c.equalsIgnoreCase(name)) {
                try {
                    return (CommandInterface) Class.forName("IxdeLix." + c).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new AdoQbposException("rsb:getcommand", CommonUtils.describe(e));
                }
            }
        }
        throw new AdoQbposException("rsb:getcommand", "Unknown operation: " + name);
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Attributes getPathAttributes() {
        return pathAttributes;
    }

    public Attributes getContextAttributes() {
        return contextAttributes;
    }

    public Attributes getInputs() {
        return inputs;
    }

    public ColumnSpec getOutput() {
        return output;
    }
}
