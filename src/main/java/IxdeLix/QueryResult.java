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

	static SQLFeatureNotSupportedException notSupported() {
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
	public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }
	public boolean wasNull() throws SQLException { return this.lastNull; }

	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 1; i <= this.metadata.getColumnCount(); i++)
			if (this.metadata.getColumnLabel(i).equalsIgnoreCase(columnLabel))
				return i;
		throw new DriverSQLException("Column " + columnLabel + " was not found.");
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
	public void setFetchDirection(int direction) throws SQLException { if (direction != FETCH_FORWARD) throw notSupported(); }
	public int getFetchSize() throws SQLException { return 0; }
	public void setFetchSize(int n) throws SQLException { }
	public SQLWarning getWarnings() throws SQLException { return null; }
	public void clearWarnings() throws SQLException { }
	public Statement getStatement() throws SQLException { return null; }
	public <T> T unwrap(Class<T> c) throws SQLException { if (c.isInstance(this)) return c.cast(this); throw notSupported(); }
	public boolean isWrapperFor(Class<?> c) throws SQLException { return c.isInstance(this); }

	// everything below is not supported
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw notSupported(); }
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw notSupported(); }
	public Array getArray(String columnLabel) throws SQLException { throw notSupported(); }
	public Array getArray(int columnIndex) throws SQLException { throw notSupported(); }
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw notSupported(); }
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw notSupported(); }
	public Blob getBlob(String columnLabel) throws SQLException { throw notSupported(); }
	public Blob getBlob(int columnIndex) throws SQLException { throw notSupported(); }
	public Clob getClob(String columnLabel) throws SQLException { throw notSupported(); }
	public Clob getClob(int columnIndex) throws SQLException { throw notSupported(); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
	public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
	public InputStream getAsciiStream(String columnLabel) throws SQLException { throw notSupported(); }
	public InputStream getAsciiStream(int columnIndex) throws SQLException { throw notSupported(); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { throw notSupported(); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throw notSupported(); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw notSupported(); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw notSupported(); }
	public NClob getNClob(String columnLabel) throws SQLException { throw notSupported(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw notSupported(); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { throw notSupported(); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throw notSupported(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw notSupported(); }
	public Ref getRef(String columnLabel) throws SQLException { throw notSupported(); }
	public Ref getRef(int columnIndex) throws SQLException { throw notSupported(); }
	public RowId getRowId(String columnLabel) throws SQLException { throw notSupported(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw notSupported(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw notSupported(); }
	public String getCursorName() throws SQLException { throw notSupported(); }
	public String getNString(String columnLabel) throws SQLException { throw notSupported(); }
	public String getNString(int columnIndex) throws SQLException { throw notSupported(); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
	public URL getURL(String columnLabel) throws SQLException { throw notSupported(); }
	public URL getURL(int columnIndex) throws SQLException { throw notSupported(); }
	public boolean absolute(int row) throws SQLException { throw notSupported(); }
	public boolean first() throws SQLException { throw notSupported(); }
	public boolean isAfterLast() throws SQLException { throw notSupported(); }
	public boolean isLast() throws SQLException { throw notSupported(); }
	public boolean last() throws SQLException { throw notSupported(); }
	public boolean previous() throws SQLException { throw notSupported(); }
	public boolean relative(int rows) throws SQLException { throw notSupported(); }
	public boolean rowDeleted() throws SQLException { throw notSupported(); }
	public boolean rowInserted() throws SQLException { throw notSupported(); }
	public boolean rowUpdated() throws SQLException { throw notSupported(); }
	public void afterLast() throws SQLException { throw notSupported(); }
	public void beforeFirst() throws SQLException { throw notSupported(); }
	public void cancelRowUpdates() throws SQLException { throw notSupported(); }
	public void deleteRow() throws SQLException { throw notSupported(); }
	public void insertRow() throws SQLException { throw notSupported(); }
	public void moveToCurrentRow() throws SQLException { throw notSupported(); }
	public void moveToInsertRow() throws SQLException { throw notSupported(); }
	public void refreshRow() throws SQLException { throw notSupported(); }
	public void updateArray(String columnLabel, Array value) throws SQLException { throw notSupported(); }
	public void updateArray(int columnIndex, Array value) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String columnLabel, InputStream value) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String columnLabel, InputStream value, int length) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String columnLabel, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int columnIndex, InputStream value) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int columnIndex, InputStream value, int length) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int columnIndex, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateBigDecimal(String columnLabel, BigDecimal value) throws SQLException { throw notSupported(); }
	public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String columnLabel, InputStream value) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String columnLabel, InputStream value, int length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String columnLabel, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int columnIndex, InputStream value) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int columnIndex, InputStream value, int length) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int columnIndex, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateBlob(String columnLabel, Blob value) throws SQLException { throw notSupported(); }
	public void updateBlob(String columnLabel, InputStream value) throws SQLException { throw notSupported(); }
	public void updateBlob(String columnLabel, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateBlob(int columnIndex, Blob value) throws SQLException { throw notSupported(); }
	public void updateBlob(int columnIndex, InputStream value) throws SQLException { throw notSupported(); }
	public void updateBlob(int columnIndex, InputStream value, long length) throws SQLException { throw notSupported(); }
	public void updateBoolean(String columnLabel, boolean value) throws SQLException { throw notSupported(); }
	public void updateBoolean(int columnIndex, boolean value) throws SQLException { throw notSupported(); }
	public void updateByte(String columnLabel, byte value) throws SQLException { throw notSupported(); }
	public void updateByte(int columnIndex, byte value) throws SQLException { throw notSupported(); }
	public void updateBytes(String columnLabel, byte[] value) throws SQLException { throw notSupported(); }
	public void updateBytes(int columnIndex, byte[] value) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String columnLabel, Reader value) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String columnLabel, Reader value, int length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String columnLabel, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int columnIndex, Reader value) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int columnIndex, Reader value, int length) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int columnIndex, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateClob(String columnLabel, Clob value) throws SQLException { throw notSupported(); }
	public void updateClob(String columnLabel, Reader value) throws SQLException { throw notSupported(); }
	public void updateClob(String columnLabel, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateClob(int columnIndex, Clob value) throws SQLException { throw notSupported(); }
	public void updateClob(int columnIndex, Reader value) throws SQLException { throw notSupported(); }
	public void updateClob(int columnIndex, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateDate(String columnLabel, Date value) throws SQLException { throw notSupported(); }
	public void updateDate(int columnIndex, Date value) throws SQLException { throw notSupported(); }
	public void updateDouble(String columnLabel, double value) throws SQLException { throw notSupported(); }
	public void updateDouble(int columnIndex, double value) throws SQLException { throw notSupported(); }
	public void updateFloat(String columnLabel, float value) throws SQLException { throw notSupported(); }
	public void updateFloat(int columnIndex, float value) throws SQLException { throw notSupported(); }
	public void updateInt(String columnLabel, int value) throws SQLException { throw notSupported(); }
	public void updateInt(int columnIndex, int value) throws SQLException { throw notSupported(); }
	public void updateLong(String columnLabel, long value) throws SQLException { throw notSupported(); }
	public void updateLong(int columnIndex, long value) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String columnLabel, Reader value) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String columnLabel, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int columnIndex, Reader value) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int columnIndex, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateNClob(String columnLabel, NClob value) throws SQLException { throw notSupported(); }
	public void updateNClob(String columnLabel, Reader value) throws SQLException { throw notSupported(); }
	public void updateNClob(String columnLabel, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateNClob(int columnIndex, NClob value) throws SQLException { throw notSupported(); }
	public void updateNClob(int columnIndex, Reader value) throws SQLException { throw notSupported(); }
	public void updateNClob(int columnIndex, Reader value, long length) throws SQLException { throw notSupported(); }
	public void updateNString(String columnLabel, String value) throws SQLException { throw notSupported(); }
	public void updateNString(int columnIndex, String value) throws SQLException { throw notSupported(); }
	public void updateNull(String columnLabel) throws SQLException { throw notSupported(); }
	public void updateNull(int columnIndex) throws SQLException { throw notSupported(); }
	public void updateObject(String columnLabel, Object value) throws SQLException { throw notSupported(); }
	public void updateObject(String columnLabel, Object value, int scaleOrLength) throws SQLException { throw notSupported(); }
	public void updateObject(int columnIndex, Object value) throws SQLException { throw notSupported(); }
	public void updateObject(int columnIndex, Object value, int scaleOrLength) throws SQLException { throw notSupported(); }
	public void updateRef(String columnLabel, Ref value) throws SQLException { throw notSupported(); }
	public void updateRef(int columnIndex, Ref value) throws SQLException { throw notSupported(); }
	public void updateRow() throws SQLException { throw notSupported(); }
	public void updateRowId(String columnLabel, RowId value) throws SQLException { throw notSupported(); }
	public void updateRowId(int columnIndex, RowId value) throws SQLException { throw notSupported(); }
	public void updateSQLXML(String columnLabel, SQLXML value) throws SQLException { throw notSupported(); }
	public void updateSQLXML(int columnIndex, SQLXML value) throws SQLException { throw notSupported(); }
	public void updateShort(String columnLabel, short value) throws SQLException { throw notSupported(); }
	public void updateShort(int columnIndex, short value) throws SQLException { throw notSupported(); }
	public void updateString(String columnLabel, String value) throws SQLException { throw notSupported(); }
	public void updateString(int columnIndex, String value) throws SQLException { throw notSupported(); }
	public void updateTime(String columnLabel, Time value) throws SQLException { throw notSupported(); }
	public void updateTime(int columnIndex, Time value) throws SQLException { throw notSupported(); }
	public void updateTimestamp(String columnLabel, Timestamp value) throws SQLException { throw notSupported(); }
	public void updateTimestamp(int columnIndex, Timestamp value) throws SQLException { throw notSupported(); }
}
