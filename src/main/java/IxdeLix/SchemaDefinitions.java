package IxdeLix;

import java.util.ArrayList;
import java.util.List;

/*
 * Column lists of the metadata tables (sys_procedures, sys_tables/sys_views, sys_tablecolumns/sys_viewcolumns).
 */
class SchemaDefinitions {
	static final String CATALOG = "QuickBooksPOS";

	static List<ColumnSpec> procedureSchema = columns("sys_procedures",
			"CatalogName:varchar", "SchemaName:varchar", "ProcedureName:varchar", "Description:varchar");
	static List<ColumnSpec> tableSchema = columns("sys_tables",
			"CatalogName:varchar", "SchemaName:varchar", "TableName:varchar", "TableType:varchar", "Description:varchar");
	static List<ColumnSpec> columnSchema = columns("sys_tablecolumns",
			"CatalogName:varchar", "SchemaName:varchar", "TableName:varchar", "ColumnName:varchar", "DataTypeName:varchar",
			"DataType:int", "Length:int", "NumericPrecision:int", "NumericScale:int", "IsNullable:bool",
			"Description:varchar", "Ordinal:int", "IsKey:bool", "IsReadOnly:bool");

	static List<ColumnSpec> columns(String table, String... nameTypes) {
		List<ColumnSpec> list = new ArrayList<ColumnSpec>();
		for (String nameType : nameTypes) {
			ColumnSpec spec = new ColumnSpec();
			spec.putValue("TableName", table);
			spec.putValue("ColumnName", nameType.substring(0, nameType.indexOf(':')));
			spec.putValue("DataTypeName", nameType.substring(nameType.indexOf(':') + 1));
			list.add(spec);
		}
		return list;
	}

	/*
	 * The bare table name of a possibly qualified or quoted name ([QuickBooksPOS].[Items] gives Items); "" for none.
	 */
	static String resolveTableName(String name) {
		if (name == null)
			return "";
		String s = name.trim();
		return QueryModel.unquote(s.substring(s.lastIndexOf('.') + 1));
	}
}
