/*
 * Result set over an in-memory list of rows. When the cursor moves past the last loaded row, it
 * can pull further pages from its DataConnection.
 */
package IxdeLix;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class ListResultSet extends QueryResult  {

	public ListResultSet(List<ColumnSpec> list, Hashtable<String, List<ColumnSpec>> refColumns,
                         QueryModel queryModel, DataConnection source, boolean fetchAll)
			throws Exception {
		// fetchAll is assigned only after the delegated constructor, including its initialize
		// call, has finished.
		this(list, refColumns, queryModel, source);
		this.fetchAll = fetchAll;

	}

	public ListResultSet(List<ColumnSpec> list, Hashtable<String, List<ColumnSpec>> refColumns,
                         QueryModel queryModel, DataConnection source) throws Exception {

		this.rows = list;
		this.metadata = new ColumnMetadata(refColumns, queryModel.columns, source);
		this.source = source;
		this.initialize();
	}

	/**
	 * Unlike the other two constructors, this one does not call initialize.
	 */
	public ListResultSet(List<ColumnSpec> list, List<ColumnSpec> refColumns, DataConnection source)
			throws AdoQbposException {
		this.rows = list;
		this.metadata = new ColumnMetadata(refColumns, source);
		this.source = source;

	}

    @Override
    public boolean next() throws SQLException {
        // Any exception from moveNext becomes a DriverSQLException that carries only the
        // exception's message.
        try {
            return moveNext();
        } catch (Exception e) {
            throw new DriverSQLException(e.getMessage());
        }
    }

	/**
	 * Advances within the loaded page. Past its end, while nextPageToken is set, fetchNextPage
	 * replaces rows and resets rowIndex to 0, and rowNumber keeps counting across pages. With
	 * three rows and rowIndex 2, the in-page test fails and a fetch is tried; an empty page ends
	 * the iteration.
	 */
	@Override
	public boolean moveNext() throws Exception {
		if (this.rows == null)
			return false;
		if (this.rowIndex < this.rows.size() - 1) {
			this.rowIndex++;
			this.rowNumber++;
			return true;
		}
		// fetch the next page while the source reports more data
		if (this.nextPageToken != null) {
			List list = this.source.fetchNextPage(this);
			if (list.size() == 0)
				return false;
			this.rows = list;
			this.rowIndex = 0;
			this.rowNumber++;
			return true;
		}
		return false;
	}

}
