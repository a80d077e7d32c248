package IxdeLix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Reads the column lists of the POS tables from the schema that ships with the driver (qbpos-tables.txt).
// A reader made for a query (schema SQL) gives only the columns that query selects, once executed.
public class MetadataReader {
    private static final String SCHEMA = "/IxdeLix/qbpos-tables.txt";
    private final String query;
    private QueryModel model;

    MetadataReader(String query) {
        this.query = query;
    }

    public void execute() throws Exception {
        if (query != null) model = QueryModel.parse(query);
    }

    public void close() throws Exception {
        model = null;
    }

    public List getPseudoColumns(String table) throws Exception {
        return read(table, MetadataQueryExecutor.SchemaType.ADO_NET_SCHEMA, true, true, true);
    }

    // includeHidden: also the hidden columns (marked IsHidden); withOther: the other:* attributes (xPath, FilterType).
    public List getColumns(String table, MetadataQueryExecutor.SchemaType schemaType, boolean includeHidden, boolean withOther) throws Exception {
        return read(table, schemaType, includeHidden, withOther, false);
    }

    private List<ColumnSpec> read(String table, MetadataQueryExecutor.SchemaType schemaType, boolean includeHidden, boolean withOther, boolean pseudo) throws Exception {
        if (model != null && model.getSelect() != null) table = model.getSelect().table;
        List<ColumnSpec> cols = new ArrayList<ColumnSpec>();
        for (String[] f : lines(table)) {
            if (f[1].isEmpty() || f[3].contains("p") != pseudo || f[3].contains("h") && !includeHidden || !selected(f[1])) continue;
            cols.add(schemaType == MetadataQueryExecutor.SchemaType.ADO_NET_SCHEMA ? adoRow(f, cols.size() + 1) : scriptRow(f));
            if (withOther) {
                cols.get(cols.size() - 1).putValue("other:xPath", f[4]);
                cols.get(cols.size() - 1).putValue("other:FilterType", f[5]);
            }
        }
        if (cols.isEmpty() && !pseudo) throw new AdoQbposException("MetadataReader", "The table " + table + " does not exist.");
        return cols;
    }

    // ObjectName, ObjectType, RepeatElement, SubRepeatElement, ListPrefix and the child-table layout of a table.
    public ColumnSpec getTableInfo(String table) throws Exception {
        for (String[] f : lines(table)) {
            if (!f[1].isEmpty()) continue;
            ColumnSpec c = new ColumnSpec();
            String[] names = { "ObjectName", "ObjectType", "RepeatElement", "SubRepeatElement", "ListPrefix", "AggregateColumns", "ChildTables", "ChildPrefixes", "ChildXMLElements" };
            for (int i = 0; i < names.length; i++) {
                c.putValue(names[i], f[i + 2]);
            }
            return c;
        }
        throw new AdoQbposException("MetadataReader", "The table " + table + " does not exist.");
    }

    // All the POS tables of the schema, in schema order.
    public List<String> getTableNames() throws Exception {
        List<String> names = new ArrayList<String>();
        for (String[] f : lines(null)) {
            if (f[1].isEmpty()) names.add(f[0]);
        }
        return names;
    }

    // The schema lines of a table (all lines for null), split into their fields.
    private static List<String[]> lines(String table) throws Exception {
        List<String[]> lines = new ArrayList<String[]>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(MetadataReader.class.getResourceAsStream(SCHEMA), StandardCharsets.UTF_8))) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                String[] f = line.split("\\|", -1);
                if (!line.startsWith("#") && f.length >= 7 && (table == null || f[0].equalsIgnoreCase(table))) lines.add(f);
            }
        }
        return lines;
    }

    private boolean selected(String column) {
        if (model == null || model.getSelect() == null || model.getSelect().columns.isEmpty()) return true;
        for (QueryColumn c : model.getSelect().columns) {
            if (c.name.equalsIgnoreCase(column)) return true;
        }
        return false;
    }

    private static ColumnSpec adoRow(String[] f, int ordinal) {
        ColumnSpec c = new ColumnSpec();
        c.putValue("type", f[3].contains("p") ? "input" : "column");
        c.putValue("TABLE_NAME", f[0]);
        c.putValue("COLUMN_NAME", f[1]);
        c.putValue("TYPE_NAME", f[2]);
        c.putValue("ORDINAL_POSITION", String.valueOf(ordinal));
        c.putValue("ISKEY", String.valueOf(f[3].contains("k")));
        c.putValue("IsReadOnly", String.valueOf(f[3].contains("r")));
        c.putValue("IsHidden", String.valueOf(f[3].contains("h")));
        c.putValue("IS_NULLABLE", f[3].contains("k") || f[3].contains("q") ? "NO" : "YES");
        c.putValue("COLUMN_SIZE", f[2].equals("string") ? "2000" : f[2].equals("datetime") ? "25" : "16");
        c.putValue("NumericPrecision", f[2].equals("int") ? "10" : f[2].equals("decimal") ? "16" : "0");
        c.putValue("NumericScale", f[2].equals("decimal") ? "2" : "0");
        c.putValue("REMARKS", f[6]);
        c.putValue("info:required", String.valueOf(f[3].contains("q")));
        return c;
    }

    private static ColumnSpec scriptRow(String[] f) {
        ColumnSpec c = new ColumnSpec();
        c.putValue("ColumnName", f[1]);
        c.putValue("DataType", f[2]);
        c.putValue("SystemDataType", f[2].equals("int") ? "Int32" : f[2].substring(0, 1).toUpperCase() + f[2].substring(1));
        c.putValue("IsKey", String.valueOf(f[3].contains("k")));
        c.putValue("IsReadOnly", String.valueOf(f[3].contains("r")));
        c.putValue("Required", String.valueOf(f[3].contains("q")));
        c.putValue("IsList", String.valueOf(f[3].contains("l")));
        return c;
    }
}
