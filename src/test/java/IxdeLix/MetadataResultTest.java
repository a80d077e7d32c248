package IxdeLix;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.Test;

public class MetadataResultTest {

	static List<String> column(QueryResult rs, String name) throws SQLException {
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(name));
		return values;
	}

	@Test
	public void systemTablesAnswerWithFiltersAndParameters() throws Exception {
		MetadataQueryExecutor ex = new MetadataQueryExecutor(new DataConnection());
		List<String> tables = column(ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_tables"), null), "TableName");
		assertTrue(tables.toString(), tables.size() > 1 && tables.contains("PurchaseOrders"));
		QueryResult one = ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_tables WHERE TableName = 'items'"), null);
		assertEquals(Arrays.asList("Items"), column(one, "TableName"));

		QueryResult cols = ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_tablecolumns WHERE TableName = @table"),
				Arrays.asList(new Parameter("@table", "[Items]")));
		assertEquals("ColumnName", cols.getMetaData().getColumnName(4));
		assertTrue(cols.next());
		assertEquals("Items", cols.getString(3));
		assertEquals("ListID", cols.getString("ColumnName"));
		assertTrue(cols.getBoolean("IsKey"));
		assertEquals(1, cols.getInt("Ordinal"));
		assertEquals(Types.VARCHAR, cols.getInt("DataType"));
		assertEquals(Arrays.asList("ItemNumber", "Desc1", "Price1", "QuantityOnHand", "TimeCreated"), column(cols, "ColumnName"));
		QueryResult items = ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM Items"), null);
		assertFalse(items.next());
		assertEquals("Price1", items.getMetaData().getColumnName(4));
		assertEquals(Types.DECIMAL, items.getMetaData().getColumnType(4));
		try {
			ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_tablecolumns WHERE TableName = @missing"), null);
			fail();
		} catch (SQLException e) {
			assertEquals("Parameter @missing was not found in the parameter collection.", e.getMessage());
		}
		assertEquals(Arrays.asList("URL", "Timeout", "PageSize", "QBXMLVersion"),
				column(ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_connection_props"), null), "Name"));
		QueryResult keys = ex.executeMetadataQuery(QueryModel.parse("SELECT * FROM sys_keycolumns WHERE TableName='PurchaseOrderItems'"), null);
		assertEquals(Arrays.asList("TxnID", "ItemTxnLineID"), column(keys, "ColumnName"));
		for (String sql : new String[] { "DELETE FROM sys_tables WHERE TableName = 'Items'", "INSERT INTO sys_tables (TableName) VALUES ('x')" }) {
			try {
				ex.executeMetadataQuery(QueryModel.parse(sql), null);
				fail();
			} catch (SQLException e) {
				assertEquals(400, e.getErrorCode());
				assertEquals("Only SELECT queries can be executed on metadata tables.", e.getMessage());
			}
		}
	}

	@Test
	public void resultSetFetchesTheNextPageThroughItsDataSource() throws Exception {
		standin.QbposStandin pos = standin.QbposStandin.start(0);
		try {
			DataConnection conn = new DataConnection();
			conn.settings.url = pos.getUrl();
			conn.pageSize = 2;
			BatchItem[] adds = new BatchItem[3];
			for (int i = 0; i < 3; i++)
				adds[i] = new BatchItem("<ItemInventoryAddRq><ItemInventoryAdd><Desc1>Item " + i + "</Desc1><Price>" + (i + 1)
						+ ".5</Price><DepartmentCode>PAGED</DepartmentCode></ItemInventoryAdd></ItemInventoryAddRq>");
			Hashtable<String, List<BatchItem>> batch = new Hashtable<String, List<BatchItem>>();
			batch.put("items", Arrays.asList(adds));
			new BatchRequest(batch, conn.settings, (index, item) -> assertEquals(0, item.statusCode));

			List<ColumnSpec> first = conn.query("ItemInventory", "<DepartmentCode>PAGED</DepartmentCode>");
			assertEquals(2, first.size());
			Hashtable<String, List<ColumnSpec>> ref = new Hashtable<String, List<ColumnSpec>>();
			ref.put("ItemInventory", SchemaDefinitions.columns("ItemInventory", "ListID:varchar", "Desc1:varchar", "Price:decimal"));
			ListResultSet rs = new ListResultSet(first, ref, QueryModel.parse("SELECT Desc1, Price FROM ItemInventory"), conn);
			assertEquals(2, rs.getMetaData().getColumnCount());
			List<String> seen = new ArrayList<String>();
			while (rs.next())
				seen.add(rs.getRow() + " " + rs.getString(1) + " " + rs.getObject("Price"));
			assertEquals(Arrays.asList("1 Item 0 1.5", "2 Item 1 2.5", "3 Item 2 3.5"), seen);
			assertNull(rs.nextPageToken);
			assertEquals(new BigDecimal("3.5"), rs.getBigDecimal(2));
			try {
				rs.getString("Missing");
				fail();
			} catch (SQLException e) {
				assertEquals("Column Missing was not found.", e.getMessage());
			}
			try {
				rs.updateNull(1);
				fail();
			} catch (java.sql.SQLFeatureNotSupportedException e) {
			}
		} finally {
			pos.stop();
		}
	}
}
