package IxdeLix;

class ColumnInfo {
	public String name, dataType, description, isKey, alias, value, isReadOnly;
}
