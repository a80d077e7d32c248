/*
 * Turns template tokens into text drawn from a query request. getKeys lists the accepted token
 * names, and resolve passes a key to resolveValue. resolveValue matches the key ignoring case and
 * builds the text from the request's query model, parameters and column specs. The private helpers
 * render select columns and formula arguments, and render WHERE criteria recursively from a tree
 * of compound and comparison nodes. Any exception other than AdoQbposException is wrapped in one
 * that names the key.
 */
package IxdeLix;

import java.util.ArrayList;
import java.util.List;

public class QueryFieldResolver extends ValueResolver
{
	//
	//tokens
	//
	private static String tableKey				 = "Table";
	private static String joinTableKey			 = "JoinTable";
	private static String queryKey               = "Query";
	private static String insertSelectKey        = "InsertSelect";
	private static String upsertSelectKey        = "UpsertSelect";
	private static String updateSelectKey        = "UpdateSelect";
	private static String deleteSelectKey        = "DeleteSelect";
    private static String aliasedQueryKey        = "AliasedQuery";
    private static String msQueryKey        	 = "MSQuery";
	private static String criteriaKey             = "Criteria";
	private static String criteriaqKey            = "Criteriaq";
	private static String orderByKey              = "OrderBy";
	private static String orderByqKey              = "OrderByq";
	private static String groupByKey              = "GroupBy";
	private static String groupByqKey              = "GroupByq";
	private static String limitKey                = "Limit";
	private static String offsetKey              = "Offset";
	private static String selectColumnsKey        = "SelectColumns";
	private static String parameterNamesKey       = "ParameterNames";
	private static String parameterValuesKey      = "ParameterValues";
	private static String parameterDataTypesKey   = "ParameterDataTypes";
	private static String isJoinKey               = "IsJoin";
	
	

	/**
	 * Returns a list of keys for the replacement values.
	 */
    @Override
    public List<String> getKeys()
    {
    	// resolveValue compares keys ignoring case, so a caller may pass any casing of these
    	// names.
    	List list = new ArrayList<String>();
    	
    	list.add(tableKey);
    	list.add(queryKey);
    	list.add(insertSelectKey);
    	list.add(upsertSelectKey);
    	list.add(updateSelectKey);
    	list.add(deleteSelectKey);
    	list.add(aliasedQueryKey);
    	list.add(criteriaKey);
    	list.add(criteriaqKey);
    	list.add(orderByKey);
    	list.add(orderByqKey);
    	list.add(groupByKey);
    	list.add(groupByqKey);
    	list.add(limitKey);
    	list.add(offsetKey);
    	list.add(selectColumnsKey);
    	list.add(parameterNamesKey);
    	list.add(parameterValuesKey);
    	list.add(parameterDataTypesKey);
    	list.add(isJoinKey);
    	list.add(joinTableKey);
    	list.add(msQueryKey);
    	
    	return list;
    }
	/**
	 * Replaces the key with the proper replacement value.
	 */
    @Override
    public String resolve(String key, QueryRequest state) throws AdoQbposException
	{
	    return resolveValue(key,state);
    }
	
	/**
	 * Resolves the input token and returns the appropriate value for the key. 
	 */
	private String resolveValue(String key, QueryRequest state) throws AdoQbposException
	{
		try
		{
			List columnSpecs = state.columnSpecs;

			// When the model has a parent reference, the request's model is replaced by a copy of
			// the parent's model. Every token is then resolved from the parent query, and the
			// replacement stays on the request after this call returns.
			if (state.model != null && state.model.getParentRef() != null)
			{
				state.model = QueryModel.copyOf(state.model.getParentRef().model);
			}
			
			// Branches such as Query, OrderBy and Table read state.model without a null check. If
			// the model is null, the exception is caught at the end and rethrown as
			// AdoQbposException naming the key.
			if(key.equalsIgnoreCase(queryKey))
			{
				return state.model.getQueryString();
			}
			else if (key.equalsIgnoreCase(insertSelectKey))
			{
				// Returns an empty string instead of null when there is no nested select model.
				// The upsert, update and delete branches follow the same pattern.
				if (state.model.getInsertSelect() != null && state.model.getInsertSelect().getSelectModel() != null)
					return state.model.getInsertSelect().getSelectModel().toSql();
				else
					return "";
			}
			else if (key.equalsIgnoreCase(upsertSelectKey))
			{
				if (state.model.getUpsertSelect() != null && state.model.getUpsertSelect().getSelectModel() != null)
					return state.model.getUpsertSelect().getSelectModel().toSql();
				else
					return "";
			}
			else if (key.equalsIgnoreCase(updateSelectKey))
			{
				if (state.model.getUpdateSelect() != null && state.model.getUpdateSelect().getSelectModel() != null)
					return state.model.getUpdateSelect().getSelectModel().toSql();
				else
					return "";
			}
			else if (key.equalsIgnoreCase(deleteSelectKey))
			{
				if (state.model.getDeleteSelect() != null && state.model.getDeleteSelect().getSelectModel() != null)
					return state.model.getDeleteSelect().getSelectModel().toSql();
				else
					return "";
			}
			else if(key.equalsIgnoreCase(aliasedQueryKey))
			{
				return state.model.getAliasedQuery();
			}
			else if(key.equalsIgnoreCase(msQueryKey))
			{
                String sql = "";
				try
				{
					// Parses the query text and reformats it with the default formatter. If
					// parsing or formatting throws, the raw query text is returned unchanged
					// rather than failing.
					sql = SqlFormatter.defaultFormatter.format(QueryModel.parse(state.model.getQueryString(), true));
				}
				catch(Exception ex)
				{
					return state.model.getQueryString();
				}
                return sql;
			}
			else if (key.equalsIgnoreCase(selectColumnsKey))
			{
				StringBuffer retval = new StringBuffer();
				
				if(state.model != null && state.model.getSelect() != null && state.model.getSelect().columns != null)
				{
					// Tracks the names already written, so a direct column that also appears as an
					// argument of a non-inline formula is written once. Names written by
					// appendFormula are not recorded here.
					ArrayList addedColumns = new ArrayList();
					
					for(QueryColumn column : state.model.getSelect().columns)
					{
						if (column.kind == ColumnKind.Constant)
							continue;
						
						if(column.kind == ColumnKind.Formula)
						{
							FormulaColumn formulaColumn = (FormulaColumn) column;
							// An inline formula is written as name(args) text. Any other formula
							// adds only its underlying argument columns.
							if (state.context.formulaRegistry.isInline(formulaColumn))
								appendFormula(formulaColumn, retval);
							else
								appendFormulaColumns(formulaColumn, retval, addedColumns);
						}
						else {
							if (addedColumns.contains(column.name)) continue;

							addedColumns.add(column.name);

							if (retval.length() > 0) retval.append(",");
							retval.append(column.name);
						}

					}
				}
				
				// When nothing was written, for example with no select or only constant columns,
				// the list falls back to *.
				if (retval.length() == 0)
					retval.append("*");
				
				return retval.toString();
			}
			else if(key.equalsIgnoreCase(criteriaKey) || key.equalsIgnoreCase(criteriaqKey))
			{
				// Criteriaq wraps column names in square brackets, and Criteria writes them bare.
				boolean quotes = key.equalsIgnoreCase(criteriaqKey);
                StringBuilder criteriaStr = new StringBuilder();

                if (state.model != null && state.model.getSelect() != null && state.model.getSelect().where != null)
                    appendCriteria(state.model.getSelect().where, criteriaStr, state.parameters, columnSpecs, state.model.getSelect().columns, quotes);
                
				String retval = criteriaStr.toString();
				
				// appendCriteria wraps every node in parentheses, so the outer pair is stripped:
				// "(a = 1)" becomes "a = 1". Results of two characters or fewer are returned as
				// they are.
				if (retval.length() > 2)
					retval = retval.substring(1, retval.length() -1);
				
				return retval;
			}
			else if(key.equalsIgnoreCase(orderByKey) || key.equalsIgnoreCase(orderByqKey))
			{
				boolean includeQuotes = key.equalsIgnoreCase(orderByqKey);

                StringBuilder output = new StringBuilder();

                if (state.model.clause != null && state.model.clause.orderByItems != null)
                {
                    int cnt = 0;
                    for (OrderByItem order : state.model.clause.orderByItems)
                    {
                        // A comma and space go before every item after the first. For example,
                        // OrderByq with name ascending and id descending gives "[name] ASC, [id]
                        // DESC".
                        if (cnt++ != 0)
                            output.append(", ");

                        if (includeQuotes)
                            output.append("[" + order.text + "]");
                        else
                            output.append(order.text);

                        // Any direction other than Asc is written as DESC.
                        output.append(" " + ((order.direction == SortDirection.Asc) ? "ASC" : "DESC"));
                    }
                }

                return output.toString();
			}
			else if(key.equalsIgnoreCase(groupByKey) || key.equalsIgnoreCase(groupByqKey))
			{
                boolean includeQuotes = key.equalsIgnoreCase(groupByqKey);

                StringBuilder output = new StringBuilder();

                if (state.model.clause != null && state.model.clause.groupByItems != null)
                {
                    int cnt = 0;
                    for (ValueExpression ve : state.model.clause.groupByItems)
                    {
                        if (cnt++ != 0)
                            output.append(", ");

                        if (includeQuotes)
                            output.append("[" + ve.text + "]");
                        else
                            output.append(ve.text);
                    }
                }

                return output.toString();
			}
			else if(key.equalsIgnoreCase(limitKey))
			{
				String retval = "";
				
				// A negative limit means no limit is set and yields an empty string. A limit of
				// zero is written as 0.
				if(state.model != null && state.model.getSelect() != null && state.model.getSelect().limit >= 0)
					retval = state.model.getSelect().limit + "";

				return retval;
			}
			else if(key.equalsIgnoreCase(offsetKey))
			{
				String retval = "";
				
				// Follows the same rule as Limit: a negative offset gives an empty string.
				if(state.model != null && state.model.getSelect() != null &&  state.model.getSelect().offset >= 0)
					retval = state.model.getSelect().offset + "";
				
				return retval;
			}
			else if (key.equalsIgnoreCase(parameterNamesKey))
			{
				String retval = "";

				// The three parameter tokens walk the same list in the same order, so the Nth
				// name, value and data type all belong to one parameter. A null list yields empty
				// strings.
				if (state.parameters == null)
					return retval;

				for (int i = 0; i < state.parameters.size(); ++i)
				{
					if (i > 0)
						retval += ",";

					Parameter param = state.parameters.get(i);

					retval += param.name;
				}

				return retval;
			}
			else if (key.equalsIgnoreCase(parameterValuesKey))
			{
				String retval = "";

				if (state.parameters == null)
					return retval;

				for (int i = 0; i < state.parameters.size(); ++i)
				{
					if (i > 0)
						retval += ",";

					Parameter param = state.parameters.get(i);

					// String concatenation turns a null value into the text null.
					retval += param.value;
				} 

				return retval;
			}
			else if (key.equalsIgnoreCase(parameterDataTypesKey))
			{
				String retval = "";

				if (state.parameters == null)
					return retval;

				for (int i = 0; i < state.parameters.size(); ++i)
				{
					if (i > 0)
						retval += ",";

					Parameter param = state.parameters.get(i);

					retval += param.typeName;
				}

				return retval;
			}
			else if (key.equalsIgnoreCase(tableKey))
			{
				if (state != null)
				{
					// The first statement kind present supplies the table, checked in this order:
					// select, insert, upsert, delete, update, from.
					if(state.model.getSelect() != null)
						return state.model.getSelect().table;
					if(state.model.getInsertSelect() != null)
						return state.model.getInsertSelect().tableName;
					if(state.model.getUpsertSelect() != null)
						return state.model.getUpsertSelect().tableName;
					if(state.model.getDeleteSelect() != null)
						return state.model.getDeleteSelect().tableName;
					if(state.model.getUpdateSelect() != null)
						return state.model.getUpdateSelect().tableName;
					if(state.model.getFromSelect() != null)
						return state.model.getFromSelect().tableName;
				}
				return "";
			}
			else if (key.equalsIgnoreCase(isJoinKey))
			{
				if (state != null)
				{
					String retval = "false";

					// Gives true only when the select has at least one join. A model without a
					// select gives false.
					if	(state.model.getSelect() != null &&
						 state.model.getSelect().joins != null &&						 
						 state.model.getSelect().joins.size() > 0)
					{
						retval = "true";
					}
					
					return retval;
				}
				
				return "";
			}
			else if (key.equalsIgnoreCase(joinTableKey))
			{
				if (state != null)
				{
					String retval = "";

					if	(state.model.getSelect() != null &&
						 state.model.getSelect().joins != null &&						 
						 state.model.getSelect().joins.size() > 0)
					{
						// Join table names are joined in list order with a comma and no space.
						for (JoinInfo join : state.model.getSelect().joins)
						{
							if (retval.length() > 0)
							    retval = retval + ",";
							
							retval += join.tableName;
						}
					}
					
					return retval;
				}
				
				return "";
			}
		}
		
		catch(AdoQbposException e )
		{
			throw e;
		}
		catch(Exception e )
		{
			throw new AdoQbposException("QueryFieldResolver", "Could not resolve " + key + ": " + e.getMessage());
		}
		
		// Reached only when the key matches no token, so unknown keys resolve to an empty string.
		return "";
	}

	/**
	 * Walks a formula's arguments depth first, recursing into nested formulas and writing each
	 * plain argument name once. For f(a, g(b, a)) this adds a,b.
	 */
	private void appendFormulaColumns(FormulaColumn column, StringBuffer retval, List addedColumns) 
	{
		for (QueryColumn arg : column.getArguments())
		{
			if (arg instanceof FormulaColumn)
			{
				appendFormulaColumns((FormulaColumn) arg, retval, addedColumns);
			} else {
				if (addedColumns.contains(arg.name) == false)
				{
					addedColumns.add(arg.name);

					if (retval.length() > 0)
						retval.append(",");

					retval.append(arg.name);
				}
			}
		}
	}

	/**
	 * Writes a formula as name(arg,...) and recurses for nested formulas. No leading comma is
	 * added when the buffer is empty or ends with an opening parenthesis, which keeps a nested
	 * formula in first place free of a stray comma. For f(a, g(b)) the output is f(a,g(b)).
	 */
	private void appendFormula(FormulaColumn column, StringBuffer retval)
	{
		if (retval.length() > 0 && retval.charAt(retval.length() - 1) != '(') retval.append(",");

		boolean isFirst = true;

		retval.append(column.name + "(");

		for (QueryColumn arg : column.getArguments())
		{
			if (arg instanceof FormulaColumn)
			{
				appendFormula((FormulaColumn)arg, retval);
				isFirst = false;
			} else {

				if (isFirst == false)
					retval.append(",");
				else
					isFirst = false;

				retval.append(arg.name);
			}

		}
		retval.append(")");
	}

	private void appendCriteria(
		CriteriaNode node,
		StringBuilder criteriaStr,
		List<Parameter> parameters,
		List<ColumnSpec> columnSpecs,
		List<QueryColumn> columns,
		boolean includeQuotes)
			throws AdoQbposException
	{
		// Each compound node is written with its own parentheses. An And of a = 1 and b = 2
		// becomes ((a = 1) AND (b = 2)), and resolveValue later strips the outer pair.
		if (node instanceof CompoundCriteria)
		{
			CompoundCriteria cc = (CompoundCriteria)node;

			criteriaStr.append("(");
			appendCriteria(cc.left, criteriaStr, parameters, columnSpecs, columns, includeQuotes);

			criteriaStr.append(" ");
			switch (cc.operator)
			{
				case And: criteriaStr.append("AND "); break;
				case Or:  criteriaStr.append("OR "); break;
			}

			appendCriteria(cc.right, criteriaStr, parameters, columnSpecs, columns, includeQuotes);
			criteriaStr.append(")");
		}
		else
		{
			ComparisonCriteria cc = (ComparisonCriteria)node;
			String columnName = cc.column.text;

			// When a select column's tableAlias equals the criteria column text, that column's
			// name is used instead. A later match overwrites an earlier one, and formula columns
			// are skipped.
			for (QueryColumn qc : columns)
			{
				if (qc instanceof FormulaColumn)
					continue;

				if (qc.tableAlias.equals(columnName))
					columnName = qc.name;
			}

			criteriaStr.append("(");

			if (includeQuotes)
				criteriaStr.append("[" + columnName + "]");
			else
				criteriaStr.append(columnName);

			criteriaStr.append(" ").append(cc.operator.toUpperCase()).append(" ");

			ValueExpression ve = cc.value;

			// A parameter reference is replaced by the parameter's literal value only when a
			// matching parameter with a non-null value exists. Otherwise the reference text is
			// written as it is.
			if (cc.value.isParameter() && parameters != null)
			{    				    					
				Parameter p = ParameterLookup.lookup(parameters, cc.value.text);

				if (p != null && p.value != null)
				{
					ValueType valueType = ValueType.Str;
					String systemDataType = "string";

					// The SystemDataType of the first spec whose ColumnName matches decides the
					// value type. Anything other than string makes the value a number, and with no
					// matching spec the value stays a string.
					for (ColumnSpec cs : columnSpecs)
					{
						if (cs.getValue("ColumnName") == null)
							continue;

						if (ByteUtil.matchesName(cs.getValue("ColumnName"), columnName))
						{
							systemDataType = cs.getValue("SystemDataType").toLowerCase();
							break;
						}
					}

					if (!systemDataType.equals("string"))
						valueType = ValueType.Number;

					ve = new ValueExpression(String.valueOf(p.value), valueType);
				}
			}

			if (ve.isParameter())
				criteriaStr.append(ve.text);
			else {
				// Literal values, including substituted parameter values, are rendered by
				// SqlValueFormatter according to their value type.
				criteriaStr.append(SqlValueFormatter.format(ve));
			}

			criteriaStr.append(")");
		}
	}
    
}
