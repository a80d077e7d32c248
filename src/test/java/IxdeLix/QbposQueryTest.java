package IxdeLix;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class QbposQueryTest {
    private static QueryRequest request(String sql, Parameter... params) throws Exception {
        ColumnSpec q = new ColumnSpec();
        q.putValue("query:table", "Items");
        List<ColumnSpec> cols = Arrays.asList(new OperationContext().runCommand(new QueryCommand(), q));
        return new QueryRequest(QueryModel.parse(sql), cols, Arrays.asList(params));
    }

    private static String queryXml(String where) throws Exception {
        return new QbposQueryBuilder().resolve("QueryXML", request("SELECT * FROM Items WHERE " + where));
    }

    @Test
    public void whereBecomesTheQbposFilter() throws Exception {
        assertEquals("<MaxReturned>5</MaxReturned><ListID>80-1</ListID>",
                new QbposQueryBuilder().resolve("QueryXML", request("SELECT * FROM [Items] WHERE ListID = '80-1' LIMIT 5")));
        assertEquals("<TimeCreatedRangeFilter><FromTimeCreated>2024-01-01T00:00:00+02:00</FromTimeCreated>"
                + "<ToTimeCreated>2024-02-01T08:30:00+02:00</ToTimeCreated></TimeCreatedRangeFilter>",
                queryXml("TimeCreated >= '2024-01-01T00:00:00+02:00' AND TimeCreated < '2024-02-01 08:30:00+02:00'"));
        assertEquals("<Desc1Filter><MatchStringCriterion>StartsWith</MatchStringCriterion><Desc1>A&amp;B</Desc1></Desc1Filter>"
                + "<ItemNumberFilter><MatchNumericCriterion>GreaterThan</MatchNumericCriterion><ItemNumber>5</ItemNumber></ItemNumberFilter>",
                new QbposQueryBuilder().resolve("QueryXML", request("SELECT * FROM Items WHERE Desc1 LIKE 'A&B%' AND ItemNumber > @n", new Parameter("@n", 5))));
        assertEquals("<Desc1Filter><MatchStringCriterion>Contains</MatchStringCriterion><Desc1>dget</Desc1></Desc1Filter>", queryXml("Desc1 LIKE '%dget%'"));
        assertEquals("<ListID>1</ListID><ItemNumberRangeFilter><FromItemNumber>2</FromItemNumber><ToItemNumber>9</ToItemNumber></ItemNumberRangeFilter>",
                queryXml("ListID = '1' AND ItemNumber >= 2 AND ItemNumber < 9"));
    }

    private static ColumnSpec column(String name, String type, String xPath, String filterType) {
        ColumnSpec c = new ColumnSpec();
        c.putValue("ColumnName", name);
        c.putValue("DataType", type);
        c.putValue("other:xPath", xPath);
        c.putValue("other:FilterType", filterType);
        return c;
    }

    @Test
    public void filtersUseTheElementOfTheColumnsXPath() throws Exception {
        List<ColumnSpec> cols = Arrays.asList(column("VendorID", "string", "VendorRef/ListID", "Single"), column("Number", "int", "ItemNumber", "Range"));
        assertEquals("<ItemNumberRangeFilter><FromItemNumber>2</FromItemNumber><ToItemNumber>9</ToItemNumber></ItemNumberRangeFilter><ListID>V1</ListID>",
                new QbposQueryBuilder().resolve("QueryXML", new QueryRequest(QueryModel.parse("SELECT * FROM Items WHERE Number >= 2 AND Number < 9 AND VendorID = 'V1'"), cols, null)));
        // these specs carry no SystemDataType: resolving a parameter against them fails aloud, not with an empty Criteria
        try {
            new QueryFieldResolver().resolve("Criteria", new QueryRequest(QueryModel.parse("SELECT * FROM Items WHERE VendorID = @v"), cols, Arrays.asList(new Parameter("@v", "V1"))));
            fail();
        } catch (AdoQbposException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Could not resolve Criteria: "));
        }
    }

    @Test
    public void unsupportedFiltersAreRefused() throws Exception {
        String[][] cases = { { "ListID <> 'x'", "Invalid operator (<>) for: ListID" },
                { "ListID = 'x' OR ListID = 'y'", "Invalid logical operator.  Only the AND operator is supported." },
                { "Price1 = 2", "The QB POS API does not support filtering on Price1." } };
        for (String[] c : cases) {
            try {
                queryXml(c[0]);
                fail(c[0]);
            } catch (AdoQbposException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void sqlPartsAsTemplateValues() throws Exception {
        QueryRequest r = request("SELECT i.ListID, Desc1, SUM(Price1) FROM Items i JOIN PurchaseOrders p ON i.ListID = p.VendorListID"
                + " WHERE Desc1 = @d AND (Price1 > @p OR ItemNumber IN (1, 2)) ORDER BY Desc1 DESC, ListID LIMIT 10 OFFSET 20",
                new Parameter("@d", "O'Hara"), new Parameter("@p", 2));
        QueryFieldResolver f = new QueryFieldResolver();
        String[][] expected = { { "Table", "Items" }, { "SelectColumns", "ListID,Desc1,Price1" },
                { "Criteria", "(Desc1 = 'O''Hara') AND ((Price1 > 2) OR ((ItemNumber = 1) OR (ItemNumber = 2)))" },
                { "Criteriaq", "([Desc1] = 'O''Hara') AND (([Price1] > 2) OR (([ItemNumber] = 1) OR ([ItemNumber] = 2)))" },
                { "OrderBy", "Desc1 DESC, ListID ASC" }, { "OrderByq", "[Desc1] DESC, [ListID] ASC" }, { "Limit", "10" }, { "Offset", "20" },
                { "ParameterNames", "@d,@p" }, { "ParameterValues", "O'Hara,2" }, { "IsJoin", "true" }, { "JoinTable", "PurchaseOrders" } };
        for (String[] e : expected) {
            assertTrue(e[0], f.getKeys().contains(e[0]));
            assertEquals(e[0], e[1], f.resolve(e[0], r));
        }
        assertEquals("", f.resolve("JoinTable", request("SELECT * FROM Items")));
        assertEquals("SELECT TOP 3 [Desc1], COUNT([ListID]) FROM [Items] WHERE [Desc1] LIKE 'W%' GROUP BY [Desc1] ORDER BY [Desc1] DESC",
                f.resolve("MSQuery", request("SELECT i.Desc1, COUNT(ListID) FROM Items i WHERE Desc1 LIKE 'W%' GROUP BY Desc1 ORDER BY Desc1 DESC LIMIT 3")));
        assertEquals(r.model.getQueryString(), f.resolve("MSQuery", r));
    }

    @Test
    public void subqueriesInlineFormulasAndOffsets() throws Exception {
        QueryFieldResolver f = new QueryFieldResolver();
        QueryRequest sub = request("SELECT * FROM (SELECT ListID FROM Items WHERE Desc1 = 'W') t");
        assertEquals("Items", f.resolve("Table", sub));
        assertEquals("Desc1 = 'W'", f.resolve("Criteria", sub));
        QueryRequest inline = request("SELECT ROUND(ABS(Price1), 2), Desc1 FROM Items");
        inline.context.formulaRegistry = new FormulaRegistry() {
            public boolean isInline(FormulaColumn c) {
                return true;
            }
        };
        assertEquals("ROUND(ABS(Price1),2),Desc1", f.resolve("SelectColumns", inline));
        assertEquals("SELECT [Desc1] FROM [Items] ORDER BY (SELECT NULL) OFFSET 10 ROWS FETCH NEXT 5 ROWS ONLY",
                f.resolve("MSQuery", request("SELECT Desc1 FROM Items LIMIT 5 OFFSET 10")));
    }
}
