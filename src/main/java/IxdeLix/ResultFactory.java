package IxdeLix;

import java.util.List;

class ResultFactory {
	static QueryResult create(List<ColumnSpec> rows, List schema, DataConnection connection) throws Exception {
		return new ListResultSet(rows, (List<ColumnSpec>) schema, connection);
	}
}
