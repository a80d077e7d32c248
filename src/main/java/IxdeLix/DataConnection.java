package IxdeLix;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

/*
 * The driver's connection to QuickBooks POS: the table and column lists of the POS table schema, and
 * paged queries (qbposXML iterators) whose next pages a result set fetches while nextPageToken is set.
 */
public class DataConnection {
	Object evaluationContext;
	Object nextPageToken;
	ConnectionSettings settings = new ConnectionSettings();
	int pageSize = 100;

	public List<ColumnSpec> getTables(String filter) throws Exception {
		List<ColumnSpec> rows = new ArrayList<ColumnSpec>();
		String name = SchemaDefinitions.resolveTableName(filter);
		MetadataReader reader = MetadataReaderFactory.createDefault(null);
		for (String table : reader.getTableNames()) {
			if (name.length() > 0 && !name.equalsIgnoreCase(table))
				continue;
			ColumnSpec row = new ColumnSpec();
			row.putValue("CatalogName", SchemaDefinitions.CATALOG);
			row.putValue("SchemaName", SchemaDefinitions.CATALOG);
			row.putValue("TableName", table);
			row.putValue("TableType", "TABLE");
			row.putValue("Description", "");
			rows.add(row);
		}
		return rows;
	}

	public List<ColumnSpec> getViews(String filter) throws Exception {
		return new ArrayList<ColumnSpec>(); // the POS schema has no views
	}

	public List<ColumnSpec> getProcedures(String filter) throws Exception {
		return new ArrayList<ColumnSpec>(); // nor stored procedures
	}

	public List<ColumnSpec> getProcedureParameters(String procedure) throws Exception {
		return new ArrayList<ColumnSpec>();
	}

	/*
	 * sys_tablecolumns rows of a table, from the schema's column definitions (hidden columns left out).
	 */
	public List<ColumnSpec> getColumns(String table, MetadataQueryExecutor.SchemaType type) throws Exception {
		List<ColumnSpec> rows = new ArrayList<ColumnSpec>();
		for (ColumnSpec tableRow : getTables(table)) {
			String name = tableRow.getValue("TableName");
			for (Object o : MetadataReaderFactory.createDefault(null).getColumns(name, type, false, false)) {
				ColumnSpec c = (ColumnSpec) o;
				ColumnSpec row = new ColumnSpec();
				row.putValue("CatalogName", SchemaDefinitions.CATALOG);
				row.putValue("SchemaName", SchemaDefinitions.CATALOG);
				row.putValue("TableName", name);
				row.putValue("ColumnName", c.getValue("COLUMN_NAME"));
				row.putValue("DataTypeName", c.getValue("TYPE_NAME"));
				row.putValue("DataType", String.valueOf(ColumnMetadata.sqlType(c.getValue("TYPE_NAME"))));
				row.putValue("Length", c.getValue("COLUMN_SIZE"));
				row.putValue("NumericPrecision", c.getValue("NumericPrecision"));
				row.putValue("NumericScale", c.getValue("NumericScale"));
				row.putValue("IsNullable", String.valueOf("YES".equals(c.getValue("IS_NULLABLE"))));
				row.putValue("Description", c.getValue("REMARKS"));
				row.putValue("Ordinal", c.getValue("ORDINAL_POSITION"));
				row.putValue("IsKey", c.getValue("ISKEY"));
				row.putValue("IsReadOnly", c.getValue("IsReadOnly"));
				rows.add(row);
			}
		}
		return rows;
	}

	public List<ColumnSpec> getKeyColumns(String table, MetadataQueryExecutor.SchemaType type) throws Exception {
		List<ColumnSpec> keys = new ArrayList<ColumnSpec>();
		for (ColumnSpec c : getColumns(table, type))
			if (CommonUtils.toBoolean(c.getValue("IsKey"), false))
				keys.add(c);
		return keys;
	}

	/*
	 * The first page of an <entity>QueryRq with the given filter XML; nextPageToken is set while pages remain.
	 */
	List<ColumnSpec> query(String entity, String queryXml) throws Exception {
		QbxmlRequest request = this.settings.request(this, "stopOnError", "<" + entity + "QueryRq>" + queryXml + "</" + entity + "QueryRq>");
		request.setPageSize(this.pageSize);
		List<ColumnSpec> rows = page(request);
		this.nextPageToken = hasMore(request) ? request : null;
		return rows;
	}

	public List fetchNextPage(QueryResult rs) throws Exception {
		QbxmlRequest request = (QbxmlRequest) rs.nextPageToken;
		List<ColumnSpec> rows = page(request);
		rs.nextPageToken = hasMore(request) ? request : null;
		return rows;
	}

	private static boolean hasMore(QbxmlRequest request) {
		return CommonUtils.toInt(request.getAttributeValue("iteratorRemainingCount"), 0) > 0;
	}

	// sends the request (Start, or Continue once it has an iterator) and turns each XxxRet into a row
	private static List<ColumnSpec> page(QbxmlRequest request) {
		request.startRequest();
		if (request.getErrorCode() > 1)
			throw new ComponentException(request.getErrorCode(), request.getMessage());
		List<ColumnSpec> rows = new ArrayList<ColumnSpec>();
		Element rs = QbxmlRequest.firstChild(QbxmlRequest.firstChild(QbxmlRequest.parse(request.getResponseXml()).getDocumentElement()));
		for (Element ret = QbxmlRequest.firstChild(rs); ret != null; ret = QbxmlRequest.next(ret)) {
			ColumnSpec row = new ColumnSpec();
			for (Element f = QbxmlRequest.firstChild(ret); f != null; f = QbxmlRequest.next(f))
				row.putValue(f.getTagName(), QbxmlRequest.firstChild(f) == null ? f.getTextContent() : BatchRequestBase.strip(QbxmlRequest.toXml(f)));
			rows.add(row);
		}
		return rows;
	}
}
