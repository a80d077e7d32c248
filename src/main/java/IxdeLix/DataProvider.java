/*
 * Declares the operations a data provider supports: writing an output line, setting a named
 * property on an item, and running an expression against a key, name/value arrays or a ColumnSpec
 * row. It also gets and stores named ColumnSpec rows.
 */
package IxdeLix;

import java.io.IOException;

public interface DataProvider {
	void writeLine(final String line) throws IOException;

	void setProperty(final String item, final String name, final String value) throws AdoQbposException;

	String executeWithKey(final String expr, final String key, final String[] args) throws AdoQbposException;

	String executeQuery(final String expr, final String[] names, final String[] values) throws AdoQbposException;

	String executeWithRow(final String expr, final ColumnSpec row, final String[] args) throws AdoQbposException;

	ColumnSpec getRow(final String name) throws AdoQbposException;

	void putRow(final String name, final ColumnSpec row) throws AdoQbposException;
}
