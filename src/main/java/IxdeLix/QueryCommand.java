package IxdeLix;

import java.util.List;

// Gives the column definitions of the POS table "query:table" from the table schema, one row per column.
public class QueryCommand implements CommandInterface {
    public void execute(OperationContext c) throws AdoQbposException {
        List cols;
        try {
            cols = MetadataReaderFactory.createDefault(c).getColumns(c.get("query:table"), MetadataQueryExecutor.SchemaType.SYS_SCRIPT_SCHEMA, true, true);
        } catch (AdoQbposException e) {
            throw e;
        } catch (Exception e) {
            throw new AdoQbposException("QueryCommand", e.getMessage());
        }
        for (Object o : cols) {
            ColumnSpec col = (ColumnSpec) o;
            for (String n : col.getNames()) {
                c.set(n, col.getValue(n));
            }
            c.pushRow();
        }
    }
}
