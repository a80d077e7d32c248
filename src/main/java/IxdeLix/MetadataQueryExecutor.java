/*
 * Answers SELECT queries against metadata tables such as sys_tables, sys_tablecolumns,
 * sys_keycolumns and sys_procedures. executeMetadataQuery checks the query and its WHERE clause,
 * then calls loadRows. loadRows uses getFilterValue to pull a ProcedureName, TableName or
 * TABLE_NAME value from the WHERE clause and picks a loader by table name. The loaders fetch rows
 * from the shared DataConnection; a filter that names no single object becomes one lookup per
 * table, view or procedure. The rows are then wrapped in a result whose schema matches the queried
 * table.
 */
package IxdeLix;

import java.util.ArrayList;
import java.util.List;

/*
 * This class executes the metadata queries to tables like sys_tablecolumns.
 *
 */
public class MetadataQueryExecutor {
	/**
	 * Provides both the WHERE evaluation context and every metadata lookup; it is assigned only in
	 * the constructor.
	 */
	private DataConnection connection;
	static final int FIRST_KIND = 0;
	static final int SECOND_KIND = 1;
	static final int THIRD_KIND = 2;

	public MetadataQueryExecutor(final DataConnection connection) {
		this.connection = connection;
	}

	/**
	 * Builds the result with ResultFactory from the loaded rows and a schema chosen by table name.
	 * sys_connection_props returns ConnectionProperties.create() and ignores the rows.
	 */
	public QueryResult executeMetadataQuery(final QueryModel queryModel, final List<Parameter> parameters) throws Exception {
		if (queryModel.getSelect() == null) {
			// Metadata tables only have query support
			throw LicenseExceptions.create(400,
					LicenseExceptions.message("Only SELECT queries can be executed on metadata tables."));
		}
		final SelectStatement select = queryModel.getSelect();

		// Load the metadata rows for the queried table, unless the WHERE
		// clause evaluates to false.
		List<ColumnSpec> rows = new ArrayList<ColumnSpec>();
		// Only an exact Boolean.FALSE result skips loading; a null or TRUE result still loads
		// rows.
		if (select.where == null || !Boolean.FALSE.equals(select.where.evaluate(this.connection.evaluationContext))) {
			rows = this.loadRows(select, parameters);
		}

		// Based on the object the select statement is querying, return the
		// appropriate metadata
		List tableColumns = null;
		// sys_views reuses the sys_tables schema, and sys_viewcolumns reuses the sys_tablecolumns
		// schema.
		if (CommonUtils.sameText("sys_procedures", select.table)) {
			return ResultFactory.create(rows, SchemaDefinitions.procedureSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_procedureparameters", select.table)) {
			return ResultFactory.create(rows, ParameterSchema.columns, this.connection);
		}
		if (CommonUtils.sameText("sys_tables", select.table)) {
			return ResultFactory.create(rows, SchemaDefinitions.tableSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_views", select.table)) {
			return ResultFactory.create(rows, SchemaDefinitions.tableSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_tablecolumns", select.table) || CommonUtils.sameText("sys_viewcolumns", select.table)) {
			return ResultFactory.create(rows, SchemaDefinitions.columnSchema, this.connection);
		}
		if (CommonUtils.sameText("sys_connection_props", select.table)) {
			return ConnectionProperties.create();
		}
		// Any other table name takes its column list from a nested sys_tablecolumns query. Quotes
		// are doubled, so O'Hare becomes 'O''Hare' in the literal. sys_keycolumns skips this and
		// passes a null column list. Unrecognised names get an empty row list from loadRows,
		// leaving only these columns.
		if (!CommonUtils.sameText("sys_keycolumns", select.table)) {
			final QueryModel columnQuery = QueryModel.parse("Select * from sys_tablecolumns WHERE TableName='" + select.table.replace("'", "''") + "'");
			tableColumns = this.loadRows(columnQuery.getSelect(), null);
		}
		return ResultFactory.create(rows, tableColumns, this.connection);
	}

	public static List<ColumnSpec> getProcedureSchema() {
		return null;
	}

	public static List<ColumnSpec> getTableSchema() {
		return null;
	}

	public static List<ColumnSpec> getViewSchema() {
		return null;
	}

	public static List<ColumnSpec> getColumnSchema() {
		return null;
	}

	/*
	 * 
	 * Load all of the rows necessary for the current query
	 */
	private List<ColumnSpec> loadRows(final SelectStatement select, final List<Parameter> parameters) throws Exception {
		// Stays null for sys_connection_props, which no branch below loads.
		List<ColumnSpec> rows = null;
		// sys_procedures and sys_procedureparameters filter on ProcedureName,
		// all other metadata tables on TableName (or TABLE_NAME)
		String filterValue;
		if (CommonUtils.sameText(select.table, "sys_procedures") || CommonUtils.sameText(select.table, "sys_procedureparameters")) {
			filterValue = this.getFilterValue(select, "ProcedureName", parameters);
		} else {
			String column = "TableName";
			filterValue = this.getFilterValue(select, column, parameters);
			// The TABLE_NAME lookup runs only when TableName yields null or an empty string.
			if (filterValue == null || filterValue.length() <= 0) {
				column = "TABLE_NAME";
				filterValue = this.getFilterValue(select, column, parameters);
			}
		}
		// Passes filterValue, which may be null when no matching condition exists, to the loader
		// chosen by table name.
		if (CommonUtils.sameText("sys_procedures", select.table)) {
			rows = this.connection.getProcedures(filterValue);
		} else if (CommonUtils.sameText("sys_procedureparameters", select.table)) {
			rows = this.loadProcedureParameters(filterValue);
		} else if (CommonUtils.sameText("sys_tables", select.table)) {
			rows = this.connection.getTables(filterValue);
		} else if (CommonUtils.sameText("sys_views", select.table)) {
			rows = this.connection.getViews(filterValue);
		} else if (CommonUtils.sameText("sys_tablecolumns", select.table)) {
			rows = this.loadTableColumns(filterValue);
		} else if (CommonUtils.sameText("sys_viewcolumns", select.table)) {
			rows = this.loadViewColumns(filterValue);
		} else if (CommonUtils.sameText("sys_keycolumns", select.table)) {
			rows = this.loadKeyColumns(filterValue);
		} else if (!CommonUtils.sameText("sys_connection_props", select.table)) {
			rows = new ArrayList<ColumnSpec>();
		}
		return rows;
	}

	/**
	 * Finds the WHERE condition on the given column through ParameterLookup. It returns null when
	 * there is none, the parameter's value as a string when the condition names a parameter, and
	 * otherwise the condition's literal text.
	 */
	private String getFilterValue(final SelectStatement select, final String column, final List<Parameter> parameters) throws Exception {
		final ValueExpression condition = ParameterLookup.findCondition(select.where, column);
		if (condition == null) {
			return null;
		}
		if (condition.isParameter()) {
			final Parameter parameter;
			if ((parameter = ParameterLookup.lookup(parameters, condition.text)) == null) {
				// A parameter named in the WHERE clause but missing from the supplied list fails
				// the whole query with code 400.
				throw LicenseExceptions.create(400,
						LicenseExceptions.formatMessage("Parameter {0} was not found in the parameter collection.", new Object[] {
								condition.text }));
			}
			return CommonUtils.asString(parameter.value);
		} else {
			return condition.text;
		}
	}

	/**
	 * A null filter becomes "". When resolveTableName yields a non-empty name, that table's
	 * columns are fetched directly. Otherwise every table matching the filter is listed, each
	 * table's TableName is passed back into this method, and the column lists are appended in
	 * table order.
	 */
	private List<ColumnSpec> loadTableColumns(final String filterValue) throws Exception {
		final String filter = (filterValue != null) ? filterValue : "";
		final String tableName;
		if ((tableName = SchemaDefinitions.resolveTableName(filter)) != null && !tableName.equals("")) {
			return this.connection.getColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List tables = this.connection.getTables(filter);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < tables.size(); ++i) {
			this.addAll(this.loadTableColumns(((ColumnSpec) tables.get(i)).getValue("TableName")), list);
		}
		return list;
	}

	/**
	 * This follows loadTableColumns, but getViews receives filterValue unchanged, null included,
	 * while resolveTableName gets "" in place of null.
	 */
	private List<ColumnSpec> loadViewColumns(final String filterValue) throws Exception {
		final String tableName = SchemaDefinitions.resolveTableName((filterValue == null) ? "" : filterValue);
		if (!CommonUtils.isEmpty(tableName)) {
			return this.connection.getColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List views = this.connection.getViews(filterValue);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < views.size(); ++i) {
			this.addAll(this.loadViewColumns(((ColumnSpec) views.get(i)).getValue("TableName")), list);
		}
		return list;
	}

	/**
	 * Uses the same resolve-or-expand pattern as loadTableColumns, but collects key columns per
	 * table.
	 */
	private List<ColumnSpec> loadKeyColumns(final String filterValue) throws Exception {
		final String filter = (filterValue != null) ? filterValue : "";
		final String tableName;
		if ((tableName = SchemaDefinitions.resolveTableName(filter)) != null && !tableName.equals("")) {
			return this.connection.getKeyColumns(tableName, SchemaType.ADO_NET_SCHEMA);
		}
		final List tables = this.connection.getTables(filter);
		final ArrayList list = new ArrayList<Object>();
		for (int i = 0; i < tables.size(); ++i) {
			this.addAll(this.loadKeyColumns(((ColumnSpec) tables.get(i)).getValue("TableName")), list);
		}
		return list;
	}

	private List<ColumnSpec> loadProcedureParameters(final String procedureName) throws Exception {
		// With no procedure name, every procedure from getProcedures is listed and its parameters
		// are appended in procedure order. getProcedures receives the null or empty name as given.
		if (procedureName == null || procedureName.equals("")) {
			final List procedures = this.connection.getProcedures(procedureName);
			final ArrayList list = new ArrayList<Object>();
			for (int i = 0; i < procedures.size(); ++i) {
				this.addAll(this.connection.getProcedureParameters(((ColumnSpec) procedures.get(i)).getValue("ProcedureName")), list);
			}
			return list;
		}
		return this.connection.getProcedureParameters(procedureName);
	}

	/**
	 * Appends from's elements to the end of to, in order; from must not be null.
	 */
	private void addAll(final List<ColumnSpec> from, final List<ColumnSpec> to) {
		for (int i = 0; i < from.size(); ++i) {
			to.add(from.get(i));
		}
	}

	/**
	 * Selects the schema form the connection returns; every call in this class passes
	 * ADO_NET_SCHEMA.
	 */
	enum SchemaType {
		ADO_NET_SCHEMA, SYS_SCRIPT_SCHEMA;

		/**
		 * Returns a copy, so callers may change the array without affecting other callers.
		 */
		public static final SchemaType[] copyValues() {
			return values().clone();
		}

		/**
		 * Enum.valueOf throws IllegalArgumentException for an unknown name and
		 * NullPointerException for null.
		 */
		public static SchemaType fromName(final String name) {
			return Enum.valueOf(MetadataQueryExecutor.SchemaType.class, name);
		}
	}
}
