package IxdeLix;

import java.io.IOException;

public interface DataProvider {
	void writeLine(final String p0) throws IOException;

	void setProperty(final String p0, final String p1, final String p2) throws AdoQbposException;

	String executeWithKey(final String p0, final String p1, final String[] p2) throws AdoQbposException;

	String executeQuery(final String p0, final String[] p1, final String[] p2) throws AdoQbposException;

	String executeWithRow(final String p0, final ColumnSpec p1, final String[] p2) throws AdoQbposException;

	ColumnSpec getRow(final String p0) throws AdoQbposException;

	void putRow(final String p0, final ColumnSpec p1) throws AdoQbposException;
}
