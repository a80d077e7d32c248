package IxdeLix;

import java.util.HashMap;
import java.util.Map;

// The "language.service" item store: named items (such as _query and _update) that scripts fill and ops read.
// Expression evaluation belongs to the script engine, which this store does not have.
public class LanguageService implements DataProvider {
    private final Map<String, ColumnSpec> items = new HashMap<String, ColumnSpec>();

    public void writeLine(String line) {
        System.out.println(line);
    }

    public void setProperty(String item, String name, String value) {
        getRow(item).putValue(name, value);
    }

    public String executeWithKey(String expr, String key, String[] args) throws AdoQbposException {
        throw noEngine(expr);
    }

    public String executeQuery(String expr, String[] names, String[] values) throws AdoQbposException {
        throw noEngine(expr);
    }

    public String executeWithRow(String expr, ColumnSpec row, String[] args) throws AdoQbposException {
        throw noEngine(expr);
    }

    // An item not stored yet is created empty.
    public ColumnSpec getRow(String name) {
        return items.computeIfAbsent(name.toLowerCase(), k -> new ColumnSpec());
    }

    public void putRow(String name, ColumnSpec row) {
        items.put(name.toLowerCase(), row);
    }

    private static AdoQbposException noEngine(String expr) {
        return new AdoQbposException("language.service", "Cannot evaluate " + expr + ": no script engine is attached.");
    }
}
