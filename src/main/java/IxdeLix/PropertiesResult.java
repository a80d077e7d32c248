package IxdeLix;

import java.util.ArrayList;
import java.util.List;

/*
 * The sys_connection_props result: one row per connection property.
 */
class PropertiesResult extends QueryResult {
	static final List<ColumnSpec> SCHEMA = SchemaDefinitions.columns("sys_connection_props",
			"Name:varchar", "ShortDescription:varchar", "Type:varchar", "Default:varchar", "Required:bool", "Ordinal:int");

	PropertiesResult(String[][] properties) throws AdoQbposException {
		List<ColumnSpec> list = new ArrayList<ColumnSpec>();
		for (int i = 0; i < properties.length; i++) {
			ColumnSpec row = new ColumnSpec();
			row.putValue("Name", properties[i][0]);
			row.putValue("Type", properties[i][1]);
			row.putValue("Default", properties[i][2]);
			row.putValue("ShortDescription", properties[i][3]);
			row.putValue("Required", "false");
			row.putValue("Ordinal", String.valueOf(i));
			list.add(row);
		}
		this.rows = list;
		this.metadata = new ColumnMetadata(SCHEMA, null);
	}
}
