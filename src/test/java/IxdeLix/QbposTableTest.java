package IxdeLix;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.QbposStandin;

public class QbposTableTest {
    private QbposStandin pos;

    @Before
    public void start() throws Exception {
        pos = QbposStandin.start(0);
    }

    @After
    public void stop() {
        pos.stop();
    }

    // Runs QbposAdoOperation as a POS table script does: the table's inputs, _query (Table, QueryXML from the
    // WHERE of sql through QbposQueryBuilder) and _update (the column values).
    private ColumnSpec[] run(String table, String action, String sql, String... values) throws Exception {
        OperationContext ctx = new OperationContext();
        LanguageService ls = new LanguageService();
        ctx.setService("language.service", ls);
        ColumnSpec in = MetadataReaderFactory.createDefault(ctx).getTableInfo(table);
        in.putValue("Action", action);
        in.putValue("URL", pos.getUrl());
        ls.setProperty("_query", "Table", table);
        if (sql != null) {
            ColumnSpec q = new ColumnSpec();
            q.putValue("query:table", table);
            QueryRequest req = new QueryRequest(QueryModel.parse(sql), Arrays.asList(ctx.runCommand(new QueryCommand(), q)), null);
            ls.setProperty("_query", "QueryXML", new QbposQueryBuilder().resolve("QueryXML", req));
        }
        for (int i = 0; i < values.length; i += 2) {
            in.putValue(values[i], values[i + 1]);
            ls.setProperty("_update", values[i], values[i + 1]);
        }
        return ctx.runCommand(new QbposAdoOperation(), in);
    }

    @Test
    public void postThenGetWithFilter() throws Exception {
        ColumnSpec[] r = run("Items", "Post", null, "Desc1", "Widget", "Price1", "2.50");
        assertEquals(1, r.length);
        String id = r[0].getValue("ListID");
        assertEquals("Widget", r[0].getValue("Desc1"));
        run("Items", "Post", null, "Desc1", "Widget XL", "Price1", "4");
        run("Items", "Post", null, "Desc1", "Gadget", "Price1", "1");
        r = run("Items", "Get", "SELECT * FROM Items WHERE Desc1 LIKE 'Widget%'");
        assertEquals(2, r.length);
        assertEquals("Widget XL", r[1].getValue("Desc1"));
        assertEquals("4", r[1].getValue("Price1"));
        r = run("Items", "Get", null, "ListID", id);
        assertEquals(1, r.length);
        assertEquals("2.50", r[0].getValue("Price1"));
    }

    @Test
    public void postRequiresItsRequiredColumns() throws Exception {
        try {
            run("Items", "Post", null, "Price1", "2");
            fail();
        } catch (AdoQbposException e) {
            assertEquals("Missing required column: desc1", e.getMessage());
        }
    }

    @Test
    public void mergeUpdatesAndNeedsItsKey() throws Exception {
        String id = run("Items", "Post", null, "Desc1", "Widget", "Price1", "2")[0].getValue("ListID");
        assertEquals("3", run("Items", "Merge", null, "ListID", id, "Price1", "3")[0].getValue("Price1"));
        ColumnSpec[] r = run("Items", "Get", "SELECT * FROM Items WHERE ListID = '" + id + "'");
        assertEquals("3", r[0].getValue("Price1"));
        assertEquals("Widget", r[0].getValue("Desc1"));
        try {
            run("Items", "Merge", null, "Price1", "3");
            fail();
        } catch (AdoQbposException e) {
            assertEquals("ListID must be set.", e.getMessage());
        }
    }

    @Test
    public void deleteRemovesTheRow() throws Exception {
        String id = run("Items", "Post", null, "Desc1", "Widget")[0].getValue("ListID");
        run("Items", "Delete", null, "ListID", id);
        assertEquals(0, run("Items", "Get", null, "ListID", id).length);
        try {
            run("Items", "Delete", null, "ListID", id);
            fail();
        } catch (AdoQbposException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("cannot be found"));
        }
    }

    private ColumnSpec[] postOrder() throws Exception {
        return run("PurchaseOrders", "Post", null, "VendorListID", "V1", "PurchaseOrderItemAggregate",
                "<PurchaseOrderItems><Row><ItemListID>A</ItemListID><ItemQty>2</ItemQty></Row>"
                + "<Row><ItemListID>B</ItemListID><ItemDesc1>5 &amp; 6 &quot;inch&quot;</ItemDesc1><ItemQty>5</ItemQty></Row></PurchaseOrderItems>");
    }

    @Test
    public void childLinesAreFoldedIntoXml() throws Exception {
        ColumnSpec row = postOrder()[0];
        String xml = row.getValue("PurchaseOrderItemAggregate");
        assertTrue(xml, xml.matches("<PurchaseOrderItems><Row><ItemTxnLineID>\\d+</ItemTxnLineID><ItemListID>A</ItemListID><ItemQty>2</ItemQty></Row>"
                + "<Row><ItemTxnLineID>\\d+</ItemTxnLineID><ItemListID>B</ItemListID><ItemDesc1>5 &amp; 6 &quot;inch&quot;</ItemDesc1><ItemQty>5</ItemQty></Row></PurchaseOrderItems>"));
        String txn = row.getValue("TxnID");
        assertEquals(xml, run("PurchaseOrders", "Merge", null, "TxnID", txn, "PurchaseOrderItemAggregate", xml)[0].getValue("PurchaseOrderItemAggregate"));
        assertEquals(xml, run("PurchaseOrders", "Get", null, "TxnID", txn)[0].getValue("PurchaseOrderItemAggregate"));
    }

    @Test
    public void listColumnsGiveOneRowPerLine() throws Exception {
        String txn = postOrder()[0].getValue("TxnID");
        ColumnSpec[] r = run("PurchaseOrderItems", "Post", null, "TxnID", txn, "ItemListID#1", "C", "ItemQty#1", "7");
        assertEquals(3, r.length);
        assertEquals(txn, r[2].getValue("TxnID"));
        assertEquals("V1", r[2].getValue("VendorListID"));
        assertEquals("C", r[2].getValue("ItemListID"));
        assertEquals("7", r[2].getValue("ItemQty"));
        assertEquals("B", run("PurchaseOrderItems", "Get", null, "TxnID", txn)[1].getValue("ItemListID"));
    }

    @Test
    public void mergeOfOneLineKeepsTheOthers() throws Exception {
        String txn = postOrder()[0].getValue("TxnID");
        String line = run("PurchaseOrderItems", "Get", null, "TxnID", txn)[0].getValue("ItemTxnLineID");
        run("PurchaseOrderItems", "Merge", null, "TxnID", txn, "ItemTxnLineID", line, "ItemQty", "9", "resource", "PurchaseOrderItems");
        ColumnSpec[] r = run("PurchaseOrderItems", "Get", null, "TxnID", txn);
        assertEquals(2, r.length);
        assertEquals("9", r[0].getValue("ItemQty"));
        assertEquals("5", r[1].getValue("ItemQty"));
        run("PurchaseOrderItems", "Delete", null, "TxnID", txn, "ItemTxnLineID", line, "resource", "PurchaseOrderItems");
        r = run("PurchaseOrderItems", "Get", null, "TxnID", txn);
        assertEquals(1, r.length);
        assertEquals("B", r[0].getValue("ItemListID"));
    }

    @Test
    public void tableColumnsComeFromTheSchema() throws Exception {
        OperationContext ctx = new OperationContext();
        ctx.getInputs().setValue("table", "PurchaseOrders");
        TableColumnsLoader.loadTableColumns(new SchemaTable(), ctx, null);
        assertEquals(6, ctx.rows.size());
        ColumnSpec key = ctx.rows.get(0);
        assertEquals("TxnID", key.getValue("columnname"));
        assertEquals("true", key.getValue("iskey"));
        assertEquals("Single", key.getValue("other:FilterType"));
        ColumnSpec vendor = ctx.rows.get(2);
        assertEquals("true", vendor.getValue("info:required"));
        assertEquals("false", vendor.getValue("isnullable"));
        assertEquals("PurchaseOrderItemAggregate", ctx.rows.get(5).getValue("columnname"));
    }
}
