package IxdeLix;

// The context an operation runs in: absent inputs read as "", set("name#", v) appends to the pending output,
// pushRow() moves the pending output to the rows (or to the row handler of a runCommandWithHandler).
public class OperationContext extends RequestContext {
    OperationContext parent;
    RowHandler handler;

    public OperationContext() {
    }

    OperationContext(RequestContext owner) {
        services = owner.services;
        options = owner.options;
        pathStack = owner.pathStack;
        feedSettings = owner.feedSettings;
        connectionOptions = owner.connectionOptions;
    }

    public String get(String name) {
        String v = inputs.get(name);
        return v == null ? "" : v;
    }

    public int getArrayCount(String name) {
        java.util.Vector<String> v = inputs.values(name);
        return v == null ? 0 : v.size();
    }

    public String getArrayValue(String name, int index) {
        java.util.Vector<String> v = inputs.values(name);
        return v == null || index < 0 || index >= v.size() ? "" : v.get(index);
    }

    public void set(String name, String value) throws AdoQbposException {
        output.putValue(name, value);
    }

    public void pushRow() throws AdoQbposException {
        ColumnSpec row = output;
        output = new ColumnSpec();
        if (handler == null) {
            rows.add(row);
            return;
        }
        ColumnSpec pending = parent.output;
        parent.output = new ColumnSpec();
        parent.output.addAll(row.attrs);
        try {
            handler.processResponse(new Scope(row.attrs));
        } finally {
            parent.output = pending;
        }
    }

    public ColumnSpec createItem() {
        return new ColumnSpec();
    }

    public Object getService(String name) {
        return services.get(name);
    }

    public void setService(String name, Object service) {
        services.put(name, service);
    }

    public ColumnSpec[] runCommand(CommandInterface op, ColumnSpec input) throws AdoQbposException {
        return run(op, input, null).rows.toArray(new ColumnSpec[0]);
    }

    public void runCommandWithHandler(CommandInterface op, ColumnSpec input, RowHandler handler) throws AdoQbposException {
        run(op, input, handler);
    }

    private OperationContext run(CommandInterface op, ColumnSpec input, RowHandler handler) throws AdoQbposException {
        OperationContext child = new OperationContext(this);
        child.parent = this;
        child.handler = handler;
        child.inputs.merge(input == null ? null : input.attrs);
        LogFile log = child.get("logfile").length() > 0 ? LogFile.acquire(child.get("logfile"), CommonUtils.toInt(child.get("verbosity"), 2), "0") : null;
        try {
            op.execute(child);
        } finally {
            if (log != null) {
                LogFile.release(log.getKey());
            }
        }
        return child;
    }
}
