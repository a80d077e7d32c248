package IxdeLix;

import java.util.Arrays;
import standin.QbposStandin;

// The README's short example: reads a QuickBooks POS table as the driver's table script does,
// through QbposAdoOperation, against the qbposXML stand-in on 127.0.0.1, and prints the rows.
public class PosExample {
	public static void main(String[] args) throws Exception {
		QbposStandin pos = QbposStandin.start(0);
		try {
			run(pos, "Post", null, "Desc1", "Widget", "Price1", "2.50");
			run(pos, "Post", null, "Desc1", "Widget XL", "Price1", "4.00");
			run(pos, "Post", null, "Desc1", "Gadget", "Price1", "1.00");
			for (ColumnSpec row : run(pos, "Get", "SELECT * FROM Items WHERE Desc1 LIKE 'Widget%'")) {
				System.out.println(row.getValue("ListID") + " | " + row.getValue("Desc1") + " | " + row.getValue("Price1"));
			}
		} finally {
			pos.stop();
		}
	}

	static ColumnSpec[] run(QbposStandin pos, String action, String sql, String... values) throws Exception {
		OperationContext ctx = new OperationContext();
		LanguageService ls = new LanguageService();
		ctx.setService("language.service", ls);
		ColumnSpec in = MetadataReaderFactory.createDefault(ctx).getTableInfo("Items");
		in.putValue("Action", action);
		in.putValue("URL", pos.getUrl());
		ls.setProperty("_query", "Table", "Items");
		if (sql != null) {
			ColumnSpec q = new ColumnSpec();
			q.putValue("query:table", "Items");
			QueryRequest req = new QueryRequest(QueryModel.parse(sql), Arrays.asList(ctx.runCommand(new QueryCommand(), q)), null);
			ls.setProperty("_query", "QueryXML", new QbposQueryBuilder().resolve("QueryXML", req));
		}
		for (int i = 0; i < values.length; i += 2) {
			in.putValue(values[i], values[i + 1]);
			ls.setProperty("_update", values[i], values[i + 1]);
		}
		return ctx.runCommand(new QbposAdoOperation(), in);
	}
}
