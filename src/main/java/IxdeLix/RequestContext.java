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

    public CommandInterface getCommand(String name) throws AdoQbposException {
        switch (name == null ? "" : name.toLowerCase()) {
            case "qbposadooperation": return new QbposAdoOperation();
            case "quickbooksquerycommand": return new QuickBooksQueryCommand();
            case "quickbooksadd": return new QuickBooksAdd();
            case "quickbooksupdate": return new QuickBooksUpdate();
            case "deleteobjectoperation": return new DeleteObjectOperation();
            case "renewaccesstoken": return new RenewAccessToken();
            case "disconnectoauth": return new DisconnectOAuth();
            default: throw new AdoQbposException("rsb:getcommand", "Unknown operation: " + name);
        }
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
