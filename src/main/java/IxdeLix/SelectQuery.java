package IxdeLix;

import java.util.List;

// Runs a SELECT ("query") on a POS table over the connection ("connection"): the WHERE becomes the qbposXML
// filter, the table's schema gives the request and the response paths; one output row per result row.
public class SelectQuery implements CommandInterface {
    public void execute(OperationContext c) throws AdoQbposException {
        try {
            QueryModel m = QueryModel.parse(c.get("query"));
            String table = m.getSelect().table;
            MetadataReader reader = MetadataReaderFactory.createDefault(c);
            ColumnSpec info = reader.getTableInfo(table);
            List<ColumnSpec> cols = reader.getColumns(table, MetadataQueryExecutor.SchemaType.SYS_SCRIPT_SCHEMA, true, true);
            ColumnSpec in = c.createItem();
            for (String n : info.getNames()) {
                in.putValue(n, info.getValue(n));
            }
            in.putValue("connectionobject", c.get("connection"));
            in.putValue("QueryXML", new QbposQueryBuilder().resolve("QueryXML", new QueryRequest(m, cols, null)));
            String repeat = info.getValue("RepeatElement");
            for (ColumnSpec col : cols) {
                String xPath = col.getValue("other:xPath");
                boolean list = Boolean.parseBoolean(col.getValue("IsList"));
                String name = col.getValue("ColumnName");
                if (!xPath.isEmpty()) {
                    in.putValue(list ? "xmlArrayResponsePath#" : "xmlResponsePath#", repeat + "/" + xPath);
                    in.putValue(list ? "xmlArrayResponseAttrName#" : "xmlResponseAttrName#", name);
                } else if (list && name.startsWith(info.getValue("ListPrefix"))) {
                    in.putValue("xmlResponsePath#", info.getValue("SubRepeatElement") + "/" + name.substring(info.getValue("ListPrefix").length()));
                    in.putValue("xmlResponseAttrName#", name);
                }
            }
            for (ColumnSpec row : c.runCommand(new ResultSender(), in)) {
                for (String n : row.getNames()) {
                    c.set(n, row.getValue(n));
                }
                c.pushRow();
            }
        } catch (AdoQbposException e) {
            throw e;
        } catch (Exception e) {
            throw new AdoQbposException("SelectQuery", e.getMessage());
        }
    }
}
