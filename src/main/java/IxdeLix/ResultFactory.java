package IxdeLix;

import java.util.List;

class ResultFactory {
	static QueryResult create(List<ColumnSpec> rows, List schema, DataConnection connection) throws Exception {
		// sys_keycolumns comes with no schema: its rows are sys_tablecolumns rows
		return new ListResultSet(rows, schema == null ? SchemaDefinitions.columnSchema : schema, connection);
	}
}
