package IxdeLix;

import java.util.List;

/*
 * Columns of the sys_procedureparameters metadata table.
 */
class ParameterSchema {
	static List<ColumnSpec> columns = SchemaDefinitions.columns("sys_procedureparameters",
			"CatalogName:varchar", "SchemaName:varchar", "ProcedureName:varchar", "ColumnName:varchar", "Direction:int",
			"DataTypeName:varchar", "DataType:int", "Length:int", "NumericPrecision:int", "NumericScale:int",
			"IsNullable:bool", "IsRequired:bool", "Description:varchar", "Ordinal:int");
}
