package IxdeLix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * ResultSetMetaData over column specs shaped like the rows of sys_tablecolumns
 * (ColumnName, DataTypeName, Length, NumericPrecision, NumericScale, IsNullable, IsReadOnly, TableName).
 */
public class ColumnMetadata implements ResultSetMetaData {
	private final List<ColumnSpec> columns = new ArrayList<ColumnSpec>();

	public ColumnMetadata(Hashtable<String, List<ColumnSpec>> refColumns, List<QueryColumn> queryColumns, DataConnection source)
			throws Exception {
		if (queryColumns.isEmpty())
			for (List<ColumnSpec> list : refColumns.values())
				this.columns.addAll(list); // SELECT *
		for (QueryColumn qc : queryColumns) {
			ColumnSpec found = null;
			for (String table : refColumns.keySet())
				if (qc.tableAlias == null || qc.tableAlias.length() == 0 || qc.tableAlias.equalsIgnoreCase(table))
					for (ColumnSpec spec : refColumns.get(table))
						if (found == null && qc.name != null && qc.name.equalsIgnoreCase(spec.getValue("ColumnName")))
							found = spec;
			if (found == null) {
				// a constant or formula: a text column named as in the query
				found = new ColumnSpec();
				found.putValue("ColumnName", qc.name != null ? qc.name : qc.text);
				found.putValue("DataTypeName", "varchar");
			}
			this.columns.add(found);
		}
	}

	public ColumnMetadata(List<ColumnSpec> refColumns, DataConnection source) throws AdoQbposException {
		if (refColumns != null)
			this.columns.addAll(refColumns);
	}

	private String attr(int column, String name) throws SQLException {
		if (column < 1 || column > this.columns.size())
			throw new DriverSQLException("Column index " + column + " is out of range.");
		return this.columns.get(column - 1).getValue(name);
	}

	private int number(int column, String name) throws SQLException {
		return CommonUtils.toInt(attr(column, name), 0);
	}

	static int sqlType(String typeName) {
		String t = typeName == null ? "" : typeName.toLowerCase();
		if (t.startsWith("int") || t.equals("short"))
			return Types.INTEGER;
		if (t.equals("long") || t.equals("bigint"))
			return Types.BIGINT;
		if (t.startsWith("bool") || t.equals("bit"))
			return Types.BOOLEAN;
		if (t.startsWith("decimal") || t.equals("numeric") || t.equals("currency") || t.equals("money"))
			return Types.DECIMAL;
		if (t.equals("double") || t.equals("float") || t.equals("real"))
			return Types.DOUBLE;
		if (t.equals("date"))
			return Types.DATE;
		if (t.startsWith("datetime") || t.equals("timestamp"))
			return Types.TIMESTAMP;
		return Types.VARCHAR;
	}

	public int getColumnCount() throws SQLException { return this.columns.size(); }
	public String getColumnName(int c) throws SQLException { return attr(c, "ColumnName"); }
	public String getColumnLabel(int c) throws SQLException { return attr(c, "ColumnName"); }
	public String getColumnTypeName(int c) throws SQLException { return CommonUtils.defaultIfEmpty(attr(c, "DataTypeName"), "varchar"); }
	public int getColumnType(int c) throws SQLException { return sqlType(attr(c, "DataTypeName")); }
	public String getColumnClassName(int c) throws SQLException {
		switch (getColumnType(c)) {
		case Types.INTEGER: return Integer.class.getName();
		case Types.BIGINT: return Long.class.getName();
		case Types.BOOLEAN: return Boolean.class.getName();
		case Types.DECIMAL: return java.math.BigDecimal.class.getName();
		case Types.DOUBLE: return Double.class.getName();
		case Types.DATE: return java.sql.Date.class.getName();
		case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
		default: return String.class.getName();
		}
	}
	public String getTableName(int c) throws SQLException { return CommonUtils.defaultIfEmpty(attr(c, "TableName"), ""); }
	public String getSchemaName(int c) throws SQLException { return ""; }
	public String getCatalogName(int c) throws SQLException { return ""; }
	public int getColumnDisplaySize(int c) throws SQLException { return number(c, "Length"); }
	public int getPrecision(int c) throws SQLException { return number(c, "NumericPrecision"); }
	public int getScale(int c) throws SQLException { return number(c, "NumericScale"); }
	public int isNullable(int c) throws SQLException { return CommonUtils.toBoolean(attr(c, "IsNullable"), true) ? columnNullable : columnNoNulls; }
	public boolean isReadOnly(int c) throws SQLException { return CommonUtils.toBoolean(attr(c, "IsReadOnly"), false); }
	public boolean isWritable(int c) throws SQLException { return !isReadOnly(c); }
	public boolean isDefinitelyWritable(int c) throws SQLException { return false; }
	public boolean isAutoIncrement(int c) throws SQLException { return false; }
	public boolean isCaseSensitive(int c) throws SQLException { return false; }
	public boolean isSearchable(int c) throws SQLException { return true; }
	public boolean isCurrency(int c) throws SQLException { return false; }
	public boolean isSigned(int c) throws SQLException { int t = getColumnType(c); return t == Types.INTEGER || t == Types.BIGINT || t == Types.DECIMAL || t == Types.DOUBLE; }
	public <T> T unwrap(Class<T> c) throws SQLException { if (c.isInstance(this)) return c.cast(this); throw QueryResult.notSupported(); }
	public boolean isWrapperFor(Class<?> c) throws SQLException { return c.isInstance(this); }
}
