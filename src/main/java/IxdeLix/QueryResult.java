package IxdeLix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/*
 * The driver's java.sql.ResultSet over ColumnSpec rows, whose columns are described by a ColumnMetadata.
 * Read-only and forward-only: update and positioning methods are not supported.
 */
public abstract class QueryResult implements ResultSet {
	List rows;
	ColumnMetadata metadata;
	boolean fetchAll;
	DataConnection source;
	int rowIndex = -1;
	int rowNumber;
	Object nextPageToken;
	private boolean lastNull;
	private boolean closed;

	void initialize() throws Exception {
		if (this.source != null) {
			// take over the paging state of the request that produced the rows
			this.nextPageToken = this.source.nextPageToken;
			this.source.nextPageToken = null;
		}
	}

	public boolean next() throws SQLException {
		try {
			return moveNext();
		} catch (Exception e) {
			throw new DriverSQLException(e.getMessage());
		}
	}

	public boolean moveNext() throws Exception {
		if (this.rows == null || this.rowIndex >= this.rows.size() - 1)
			return false;
		this.rowIndex++;
		this.rowNumber++;
		return true;
	}

	static SQLFeatureNotSupportedException nf() {
		return new SQLFeatureNotSupportedException("Not supported by this result set.");
	}

	private String value(int col) throws SQLException {
		if (this.closed || this.rows == null || this.rowIndex < 0 || this.rowIndex >= this.rows.size())
			throw new DriverSQLException("There is no current row.");
		String v = ((ColumnSpec) this.rows.get(this.rowIndex)).getValue(this.metadata.getColumnLabel(col));
		this.lastNull = v == null;
		return v;
	}

	private static BigDecimal num(String v) throws SQLException {
		try {
			return v == null || v.length() == 0 ? BigDecimal.ZERO : new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			throw new DriverSQLException("Cannot convert '" + v + "' to a number.");
		}
	}

	private static boolean bool(String v) {
		return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes"));
	}

	private static Timestamp ts(String v) throws SQLException {
		if (v == null || v.length() == 0)
			return null;
		try {
			if (v.length() == 10)
				return Timestamp.valueOf(LocalDate.parse(v).atStartOfDay());
			try {
				return Timestamp.from(OffsetDateTime.parse(v).toInstant());
			} catch (DateTimeParseException e) {
				return Timestamp.valueOf(LocalDateTime.parse(v.replace(' ', 'T')));
			}
		} catch (DateTimeParseException e) {
			throw new DriverSQLException("Cannot convert '" + v + "' to a date.");
		}
	}

	private Object typed(String v, int type) throws SQLException {
		if (v == null)
			return null;
		switch (type) {
		case Types.INTEGER: return num(v).intValue();
		case Types.BIGINT: return num(v).longValue();
		case Types.DOUBLE: return num(v).doubleValue();
		case Types.DECIMAL: return num(v);
		case Types.BOOLEAN: return bool(v);
		case Types.TIMESTAMP: return ts(v);
		case Types.DATE: Timestamp t = ts(v); return t == null ? null : new Date(t.getTime());
		default: return v;
		}
	}

	public String getString(int i) throws SQLException { return value(i); }
	public boolean getBoolean(int i) throws SQLException { return bool(value(i)); }
	public byte getByte(int i) throws SQLException { return num(value(i)).byteValue(); }
	public short getShort(int i) throws SQLException { return num(value(i)).shortValue(); }
	public int getInt(int i) throws SQLException { return num(value(i)).intValue(); }
	public long getLong(int i) throws SQLException { return num(value(i)).longValue(); }
	public float getFloat(int i) throws SQLException { return num(value(i)).floatValue(); }
	public double getDouble(int i) throws SQLException { return num(value(i)).doubleValue(); }
	public BigDecimal getBigDecimal(int i) throws SQLException { return (BigDecimal) typed(value(i), Types.DECIMAL); }
	public byte[] getBytes(int i) throws SQLException { String v = value(i); return v == null ? null : v.getBytes(); }
	public Timestamp getTimestamp(int i) throws SQLException { return ts(value(i)); }
	public Date getDate(int i) throws SQLException { return (Date) typed(value(i), Types.DATE); }
	public Time getTime(int i) throws SQLException { Timestamp t = getTimestamp(i); return t == null ? null : new Time(t.getTime()); }
	public Object getObject(int i) throws SQLException { return typed(value(i), this.metadata.getColumnType(i)); }
	public String getString(String s) throws SQLException { return getString(findColumn(s)); }
	public boolean getBoolean(String s) throws SQLException { return getBoolean(findColumn(s)); }
	public byte getByte(String s) throws SQLException { return getByte(findColumn(s)); }
	public short getShort(String s) throws SQLException { return getShort(findColumn(s)); }
	public int getInt(String s) throws SQLException { return getInt(findColumn(s)); }
	public long getLong(String s) throws SQLException { return getLong(findColumn(s)); }
	public float getFloat(String s) throws SQLException { return getFloat(findColumn(s)); }
	public double getDouble(String s) throws SQLException { return getDouble(findColumn(s)); }
	public BigDecimal getBigDecimal(String s) throws SQLException { return getBigDecimal(findColumn(s)); }
	public byte[] getBytes(String s) throws SQLException { return getBytes(findColumn(s)); }
	public Timestamp getTimestamp(String s) throws SQLException { return getTimestamp(findColumn(s)); }
	public Date getDate(String s) throws SQLException { return getDate(findColumn(s)); }
	public Time getTime(String s) throws SQLException { return getTime(findColumn(s)); }
	public Object getObject(String s) throws SQLException { return getObject(findColumn(s)); }
	public boolean wasNull() throws SQLException { return this.lastNull; }

	public int findColumn(String s) throws SQLException {
		for (int i = 1; i <= this.metadata.getColumnCount(); i++)
			if (this.metadata.getColumnLabel(i).equalsIgnoreCase(s))
				return i;
		throw new DriverSQLException("Column " + s + " was not found.");
	}

	public ResultSetMetaData getMetaData() throws SQLException { return this.metadata; }
	public void close() throws SQLException { this.closed = true; }
	public boolean isClosed() throws SQLException { return this.closed; }
	public int getRow() throws SQLException { return this.rowNumber; }
	public boolean isBeforeFirst() throws SQLException { return this.rowNumber == 0 && this.rows != null && this.rows.size() > 0; }
	public boolean isFirst() throws SQLException { return this.rowNumber == 1; }
	public int getType() throws SQLException { return TYPE_FORWARD_ONLY; }
	public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
	public int getHoldability() throws SQLException { return CLOSE_CURSORS_AT_COMMIT; }
	public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
	public void setFetchDirection(int d) throws SQLException { if (d != FETCH_FORWARD) throw nf(); }
	public int getFetchSize() throws SQLException { return 0; }
	public void setFetchSize(int n) throws SQLException { }
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { }
	public Statement getStatement() throws SQLException { return null; }
	public <T> T unwrap(Class<T> c) throws SQLException { if (c.isInstance(this)) return c.cast(this); throw nf(); }
	public boolean isWrapperFor(Class<?> c) throws SQLException { return c.isInstance(this); }

	// everything below is not supported
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw nf(); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw nf(); }
	public Array getArray(String a0) throws SQLException { throw nf(); }
	public Array getArray(int a0) throws SQLException { throw nf(); }
	public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw nf(); }
	public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw nf(); }
	public Blob getBlob(String a0) throws SQLException { throw nf(); }
	public Blob getBlob(int a0) throws SQLException { throw nf(); }
	public Clob getClob(String a0) throws SQLException { throw nf(); }
	public Clob getClob(int a0) throws SQLException { throw nf(); }
	public Date getDate(String a0, Calendar a1) throws SQLException { throw nf(); }
	public Date getDate(int a0, Calendar a1) throws SQLException { throw nf(); }
	public InputStream getAsciiStream(String a0) throws SQLException { throw nf(); }
	public InputStream getAsciiStream(int a0) throws SQLException { throw nf(); }
	public InputStream getBinaryStream(String a0) throws SQLException { throw nf(); }
	public InputStream getBinaryStream(int a0) throws SQLException { throw nf(); }
	public InputStream getUnicodeStream(String a0) throws SQLException { throw nf(); }
	public InputStream getUnicodeStream(int a0) throws SQLException { throw nf(); }
	public NClob getNClob(String a0) throws SQLException { throw nf(); }
	public NClob getNClob(int a0) throws SQLException { throw nf(); }
	public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { throw nf(); }
	public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { throw nf(); }
	public Reader getCharacterStream(String a0) throws SQLException { throw nf(); }
	public Reader getCharacterStream(int a0) throws SQLException { throw nf(); }
	public Reader getNCharacterStream(String a0) throws SQLException { throw nf(); }
	public Reader getNCharacterStream(int a0) throws SQLException { throw nf(); }
	public Ref getRef(String a0) throws SQLException { throw nf(); }
	public Ref getRef(int a0) throws SQLException { throw nf(); }
	public RowId getRowId(String a0) throws SQLException { throw nf(); }
	public RowId getRowId(int a0) throws SQLException { throw nf(); }
	public SQLXML getSQLXML(String a0) throws SQLException { throw nf(); }
	public SQLXML getSQLXML(int a0) throws SQLException { throw nf(); }
	public String getCursorName() throws SQLException { throw nf(); }
	public String getNString(String a0) throws SQLException { throw nf(); }
	public String getNString(int a0) throws SQLException { throw nf(); }
	public Time getTime(String a0, Calendar a1) throws SQLException { throw nf(); }
	public Time getTime(int a0, Calendar a1) throws SQLException { throw nf(); }
	public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { throw nf(); }
	public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { throw nf(); }
	public URL getURL(String a0) throws SQLException { throw nf(); }
	public URL getURL(int a0) throws SQLException { throw nf(); }
	public boolean absolute(int a0) throws SQLException { throw nf(); }
	public boolean first() throws SQLException { throw nf(); }
	public boolean isAfterLast() throws SQLException { throw nf(); }
	public boolean isLast() throws SQLException { throw nf(); }
	public boolean last() throws SQLException { throw nf(); }
	public boolean previous() throws SQLException { throw nf(); }
	public boolean relative(int a0) throws SQLException { throw nf(); }
	public boolean rowDeleted() throws SQLException { throw nf(); }
	public boolean rowInserted() throws SQLException { throw nf(); }
	public boolean rowUpdated() throws SQLException { throw nf(); }
	public void afterLast() throws SQLException { throw nf(); }
	public void beforeFirst() throws SQLException { throw nf(); }
	public void cancelRowUpdates() throws SQLException { throw nf(); }
	public void deleteRow() throws SQLException { throw nf(); }
	public void insertRow() throws SQLException { throw nf(); }
	public void moveToCurrentRow() throws SQLException { throw nf(); }
	public void moveToInsertRow() throws SQLException { throw nf(); }
	public void refreshRow() throws SQLException { throw nf(); }
	public void updateArray(String a0, Array a1) throws SQLException { throw nf(); }
	public void updateArray(int a0, Array a1) throws SQLException { throw nf(); }
	public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw nf(); }
	public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw nf(); }
	public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw nf(); }
	public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw nf(); }
	public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw nf(); }
	public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw nf(); }
	public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateBlob(String a0, Blob a1) throws SQLException { throw nf(); }
	public void updateBlob(String a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateBlob(int a0, Blob a1) throws SQLException { throw nf(); }
	public void updateBlob(int a0, InputStream a1) throws SQLException { throw nf(); }
	public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw nf(); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw nf(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw nf(); }
	public void updateByte(String a0, byte a1) throws SQLException { throw nf(); }
	public void updateByte(int a0, byte a1) throws SQLException { throw nf(); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw nf(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw nf(); }
	public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw nf(); }
	public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw nf(); }
	public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw nf(); }
	public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw nf(); }
	public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateClob(String a0, Clob a1) throws SQLException { throw nf(); }
	public void updateClob(String a0, Reader a1) throws SQLException { throw nf(); }
	public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateClob(int a0, Clob a1) throws SQLException { throw nf(); }
	public void updateClob(int a0, Reader a1) throws SQLException { throw nf(); }
	public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateDate(String a0, Date a1) throws SQLException { throw nf(); }
	public void updateDate(int a0, Date a1) throws SQLException { throw nf(); }
	public void updateDouble(String a0, double a1) throws SQLException { throw nf(); }
	public void updateDouble(int a0, double a1) throws SQLException { throw nf(); }
	public void updateFloat(String a0, float a1) throws SQLException { throw nf(); }
	public void updateFloat(int a0, float a1) throws SQLException { throw nf(); }
	public void updateInt(String a0, int a1) throws SQLException { throw nf(); }
	public void updateInt(int a0, int a1) throws SQLException { throw nf(); }
	public void updateLong(String a0, long a1) throws SQLException { throw nf(); }
	public void updateLong(int a0, long a1) throws SQLException { throw nf(); }
	public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw nf(); }
	public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw nf(); }
	public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateNClob(String a0, NClob a1) throws SQLException { throw nf(); }
	public void updateNClob(String a0, Reader a1) throws SQLException { throw nf(); }
	public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateNClob(int a0, NClob a1) throws SQLException { throw nf(); }
	public void updateNClob(int a0, Reader a1) throws SQLException { throw nf(); }
	public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw nf(); }
	public void updateNString(String a0, String a1) throws SQLException { throw nf(); }
	public void updateNString(int a0, String a1) throws SQLException { throw nf(); }
	public void updateNull(String a0) throws SQLException { throw nf(); }
	public void updateNull(int a0) throws SQLException { throw nf(); }
	public void updateObject(String a0, Object a1) throws SQLException { throw nf(); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw nf(); }
	public void updateObject(int a0, Object a1) throws SQLException { throw nf(); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw nf(); }
	public void updateRef(String a0, Ref a1) throws SQLException { throw nf(); }
	public void updateRef(int a0, Ref a1) throws SQLException { throw nf(); }
	public void updateRow() throws SQLException { throw nf(); }
	public void updateRowId(String a0, RowId a1) throws SQLException { throw nf(); }
	public void updateRowId(int a0, RowId a1) throws SQLException { throw nf(); }
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw nf(); }
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw nf(); }
	public void updateShort(String a0, short a1) throws SQLException { throw nf(); }
	public void updateShort(int a0, short a1) throws SQLException { throw nf(); }
	public void updateString(String a0, String a1) throws SQLException { throw nf(); }
	public void updateString(int a0, String a1) throws SQLException { throw nf(); }
	public void updateTime(String a0, Time a1) throws SQLException { throw nf(); }
	public void updateTime(int a0, Time a1) throws SQLException { throw nf(); }
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw nf(); }
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw nf(); }
}
