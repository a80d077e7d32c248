package IxdeLix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * This class executes the metadata queries to tables like sys_tablecolumns.
 *
 */
public class MetadataQueryExecutor {
	private DataConnection connection;
	static final int FIRST_KIND = 0;
	static final int SECOND_KIND = 1;
	static final int THIRD_KIND = 2;

	public MetadataQueryExecutor(final DataConnection connection) {
		this.connection = connection;
	}

	public QueryResult executeMetadataQuery(final QueryModel queryModel, final List<Parameter> list) throws Exception {
		if (queryModel.getSelect() == null) {
			// Metadata tables only have query support
			throw LicenseExceptions.create(400,
					LicenseExceptions.message("Only SELECT queries can be executed on metadata tables."));
		}
		final SelectStatement select = queryModel.getSelect();

		// Load the metadata rows for the queried table, unless the WHERE
		// clause evaluates to false.
		List<ColumnSpec> loadRows = new ArrayList<ColumnSpec>();
		if (select.where == null || !Boolean.FALSE.equals(select.where.evaluate(this.connection.evaluationContext))) {
			loadRows = this.loadRows(select, list);
		}

		// Based on the object the select statement is querying, return the
		// appropriate metadata
		List tableColumns = null;
		new Hashtable<String, Object>();
		if (CommonUtils.sameText("sys_procedures", select.table)) {
			new ArrayList<Object>();
			return ResultFactory.create(loadRows, SchemaDefinitions.procedureSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_procedureparameters", select.table)) {
			new ArrayList<Object>();
			return ResultFactory.create(loadRows, ParameterSchema.columns, this.connection);
		}
		if (CommonUtils.sameText("sys_tables", select.table)) {
			return ResultFactory.create(loadRows, SchemaDefinitions.tableSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_views", select.table)) {
			return ResultFactory.create(loadRows, SchemaDefinitions.tableSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_tablecolumns", select.table) || CommonUtils.sameText("sys_viewcolumns", select.table)) {
			return ResultFactory.create(loadRows, SchemaDefinitions.columnSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_connection_props", select.table)) {
			return (PropertiesResult) ConnectionProperties.create();
		}
		if (!CommonUtils.sameText("sys_keycolumns", select.table)) {
			final QueryModel columnQuery = QueryModel.parse("Select * from sys_tablecolumns WHERE TableName='" + select.table.replace("'", "''") + "'");
			tableColumns = this.loadRows(columnQuery.getSelect(), null);
		}
		return ResultFactory.create(loadRows, tableColumns, this.connection);
	}

	public static List<ColumnSpec> getProcedureSchema() {
		final ArrayList<Object> list = new ArrayList<Object>();

		return null;
	}

	public static List<ColumnSpec> getTableSchema() {
		final ArrayList<Object> list = new ArrayList<Object>();

		return null;
	}

	public static List<ColumnSpec> getViewSchema() {
		final ArrayList<Object> list = new ArrayList<Object>();

		return null;
	}

	public static List<ColumnSpec> getColumnSchema() {
		final ArrayList<Object> list = new ArrayList<Object>();

		return null;
	}

	/*
	 * 
	 * Load all of the rows necessary for the current query
	 */
	private List<ColumnSpec> loadRows(final SelectStatement select, final List<Parameter> list) throws Exception {
		List<ColumnSpec> list2 = null;
		// sys_procedures and sys_procedureparameters filter on ProcedureName,
		// all other metadata tables on TableName (or TABLE_NAME)
		String filterValue;
		if (CommonUtils.sameText(select.table, "sys_procedures") || CommonUtils.sameText(select.table, "sys_procedureparameters")) {
			final String s = "ProcedureName";
			filterValue = this.getFilterValue(select, s, list);
		} else {
			String s = "TableName";
			filterValue = this.getFilterValue(select, s, list);
			if (filterValue == null || filterValue.length() <= 0) {
				s = "TABLE_NAME";
				filterValue = this.getFilterValue(select, s, list);
			}
		}
		if (CommonUtils.sameText("sys_procedures", select.table)) {
			list2 = this.connection.getProcedures(filterValue);
		} else if (CommonUtils.sameText("sys_procedureparameters", select.table)) {
			list2 = this.loadProcedureParameters(filterValue);
		} else if (CommonUtils.sameText("sys_tables", select.table)) {
			list2 = this.connection.getTables(filterValue);
		} else if (CommonUtils.sameText("sys_views", select.table)) {
			list2 = this.connection.getViews(filterValue);
		} else if (CommonUtils.sameText("sys_tablecolumns", select.table)) {
			list2 = this.loadTableColumns(filterValue);
		} else if (CommonUtils.sameText("sys_viewcolumns", select.table)) {
			list2 = this.loadViewColumns(filterValue);
		} else if (CommonUtils.sameText("sys_keycolumns", select.table)) {
			list2 = this.loadKeyColumns(filterValue);
		} else if (!CommonUtils.sameText("sys_connection_props", select.table)) {
			list2 = new ArrayList<ColumnSpec>();
		}
		return list2;
	}

	private String getFilterValue(final SelectStatement select, final String s, final List<Parameter> list) throws Exception {
		final ValueExpression condition = ParameterLookup.findCondition(select.where, s);
		if (condition == null) {
			return null;
		}
		if (condition.isParameter()) {
			final Parameter parameter;
			if ((parameter = ParameterLookup.lookup(list, condition.value)) == null) {
				throw LicenseExceptions.create(400,
						LicenseExceptions.formatMessage("Parameter {0} was not found in the parameter collection.", new Object[] {
								condition.value }));
			}
			return CommonUtils.asString(parameter.value);
		} else {
			return condition.value;
		}
	}

	private List<ColumnSpec> loadTableColumns(final String s) throws Exception {
		final String s2 = (s != null) ? s : "";
		final String tableName;
		if ((tableName = SchemaDefinitions.resolveTableName(s2)) != null && !tableName.equals("")) {
			return this.connection.getColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List tables = this.connection.getTables(s2);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < tables.size(); ++i) {
			this.addAll(this.loadTableColumns(((ColumnSpec) tables.get(i)).getValue("TableName")), list);
		}
		return (List<ColumnSpec>) list;
	}

	private List<ColumnSpec> loadViewColumns(final String s) throws Exception {
		final String tableName = SchemaDefinitions.resolveTableName((s == null) ? "" : s);
		if (!CommonUtils.isEmpty(tableName)) {
			return this.connection.getColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List views = this.connection.getViews(s);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < views.size(); ++i) {
			this.addAll(this.loadViewColumns(((ColumnSpec) views.get(i)).getValue("TableName")), list);
		}
		return (List<ColumnSpec>) list;
	}

	private List<ColumnSpec> loadKeyColumns(final String s) throws Exception {
		final String s2 = (s != null) ? s : "";
		final String tableName;
		if ((tableName = SchemaDefinitions.resolveTableName(s2)) != null && !tableName.equals("")) {
			return this.connection.getKeyColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List tables = this.connection.getTables(s2);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < tables.size(); ++i) {
			this.addAll(this.loadKeyColumns(((ColumnSpec) tables.get(i)).getValue("TableName")), list);
		}
		return (List<ColumnSpec>) list;
	}

	private List<ColumnSpec> loadProcedureParameters(final String s) throws Exception {
		if (s == null || s.equals("")) {
			final List procedures = this.connection.getProcedures(s);
			final ArrayList list = new ArrayList<Object>();
			for (int i = 0; i < procedures.size(); ++i) {
				this.addAll(this.connection.getProcedureParameters(((ColumnSpec) procedures.get(i)).getValue("ProcedureName")), list);
			}
			return (List<ColumnSpec>) list;
		}
		return this.connection.getProcedureParameters(s);
	}

	private void addAll(final List<ColumnSpec> list, final List<ColumnSpec> list2) {
		for (int i = 0; i < list.size(); ++i) {
			list2.add(list.get(i));
		}
	}

	enum SchemaType {
		ADO_NET_SCHEMA, SYS_SCRIPT_SCHEMA;

		public static final SchemaType[] copyValues() {
			return (SchemaType[]) values().clone();
		}

		public static SchemaType fromName(final String s) {
			return Enum.valueOf(MetadataQueryExecutor.SchemaType.class, s);
		}
	}
}
