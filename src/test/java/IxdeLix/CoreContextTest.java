package IxdeLix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class CoreContextTest {

    @Test
    public void runCommandGivesTheOperationItsInputsAndReturnsThePushedRows() throws Exception {
        RequestContext2 ctx = new RequestContext2();
        ctx.setService("language.service", "svc");
        ColumnSpec in = ctx.createItem();
        in.putValue("Table", "Item");
        ColumnSpec[] rows = ctx.runCommand(c -> {
            c.set("table", c.get("TABLE") + "/" + c.get("missing").length() + "/" + c.getService("language.service"));
            c.set("line#", "a");
            c.set("line#", "b");
            c.pushRow();
            c.set("skipped", "x");
            c.getOutput().removeValue("*");
            c.set("n", "2");
            c.pushRow();
        }, in);
        assertEquals(2, rows.length);
        assertEquals("Item/0/svc", rows[0].getValue("Table"));
        assertEquals(2, rows[0].getValueCount("LINE"));
        assertEquals("b", rows[0].getValueAt("line", 1));
        assertArrayEquals(new String[] { "n" }, rows[1].getNames());
    }

    @Test
    public void handlerSeesEachRowAsThePendingOutputOfTheCaller() throws Exception {
        RequestContext2 ctx = new RequestContext2();
        List<String> seen = new ArrayList<String>();
        ColumnSpec in = ctx.createItem();
        in.putValue("k#", "1");
        in.putValue("k#", "2");
        ctx.runCommandWithHandler(c -> {
            for (int i = 0; i < c.getArrayCount("k"); i++) {
                c.set("k", c.getArrayValue("k", i));
                c.pushRow();
            }
        }, in, row -> {
            seen.add(row.getValue("k"));
            if (row.getValue("k").equals("2")) {
                ctx.set("extra", "y");
                ctx.pushRow();
            }
        });
        assertEquals("[1, 2]", seen.toString());
        assertEquals(1, ctx.rows.size());
        assertEquals("2", ctx.rows.get(0).getValue("K"));
        assertEquals("y", ctx.rows.get(0).getValue("Extra"));
        assertEquals(0, ctx.getOutput().getNames().length);
    }

    @Test
    public void columnSpecIgnoresCaseAndToleratesNullNames() {
        ColumnSpec cs = new ColumnSpec();
        cs.putValue("IsKey", "true");
        cs.putValue("ISKEY", "false");
        cs.putValue(null, "x");
        cs.setValueAt("Row", "c", 2);
        assertEquals("false", cs.get("iskey"));
        assertNull(cs.getValue(null));
        assertNull(cs.get("absent"));
        assertArrayEquals(new String[] { "iskey", "row" }, cs.getNames());
        assertEquals(3, cs.getValueCount("ROW"));
        assertArrayEquals(new String[] { "row" }, cs.getNames("r*"));
    }

    @Test
    public void getCommandFindsAnOperationByNameAndRefusesUnknownOnes() throws Exception {
        assertTrue(new RequestContext().getCommand("quickbooksadd") instanceof QuickBooksAdd);
        try {
            new RequestContext().getCommand("nosuchop");
            fail();
        } catch (AdoQbposException e) {
            assertEquals("rsb:getcommand", e.getName());
        }
    }

    @Test
    public void decompressExceptionKeepsTheCodeOfAWrappedOne() {
        DecompressException e = new DecompressException(new DecompressException(204, "Bad state file"));
        assertEquals(204, e.getCode());
        assertEquals("Bad state file", e.getMessage());
        assertEquals(0, new DecompressException(new java.io.IOException("io")).getCode());
    }

    @Test
    public void commonUtilsRulesTheOperationsRelyOn() throws Exception {
        assertArrayEquals(new String[] { "a", "b" }, CommonUtils.split("a, b,", ","));
        assertEquals(0, CommonUtils.split(null, ",").length);
        assertTrue(CommonUtils.urlEncode("select count(*)").contains("count%28"));
        assertEquals("Order Id", CommonUtils.decodeName("Order_x0020_Id"));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("@p", "10");
        assertTrue(CommonUtils.compare("9", "10.0", null) < 0);
        assertEquals(0, CommonUtils.compare("@p", "10", params));
        assertTrue(CommonUtils.compare("2024-01-02", "2023-12-31", null) > 0);
        assertTrue(CommonUtils.compare("abc", "abd", null) < 0);
        Attributes a = new Attributes();
        String[] name = new String[1];
        CommonUtils.parsePath("getItems?Max=5&q=a%20b", a, name);
        assertEquals("getItems", name[0]);
        assertEquals("a b", a.get("Q"));
        assertEquals("max=5&q=a+b", CommonUtils.toFormData(a));
    }
}
