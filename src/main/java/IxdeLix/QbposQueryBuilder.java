/*
 * Builds the XML filter fragment returned for the QueryXML key. It walks the request's WHERE tree
 * and turns each comparison into an element named after its column, placing a MaxReturned element
 * in front when a positive limit resolves. Column specs supply the element name (the last segment
 * of other:xPath), the data type and whether the column takes a single value or a range. A range
 * on one column needs a >= and a < comparison joined by AND. appendFilter detects such a pair from
 * the column name passed down to the left side and from how the XML built so far ends. Any other
 * key, or an empty result, falls back to the inherited resolver.
 */
package IxdeLix;

import java.util.List;

public class QbposQueryBuilder extends QueryFieldResolver {
    private static String queryName = "QueryXML";

    /**
     * QueryXML is appended to the list the parent returns.
     */
    @Override
    public List<String> getKeys()
    {
        List<String> keys = super.getKeys();
        keys.add(queryName);
        return keys;
    }

    /**
     * A null or empty value from the QueryXML logic defers to the parent, so keys other than
     * QueryXML are always resolved there.
     */
    @Override
    public String resolve(String keyName, QueryRequest request) throws AdoQbposException
    {
        String value = resolveValue(keyName, request);
        if (value == null || value.length() <= 0)
            value = super.resolve(keyName, request);

        return value;
    }

    private String resolveValue(String keyName, QueryRequest request) throws AdoQbposException
    {
        List<ColumnSpec> columnSpecs = request.columnSpecs;

        // Only the QueryXML key is built here; any other key returns "" and so reaches the parent.
        if (keyName.equalsIgnoreCase(queryName))
        {
            StringBuilder queryXml = new StringBuilder();

            // Iterate through the filters to determine the qb pos filters for this query.
            if (request.model != null && request.model.getSelect() != null && request.model.getSelect().where != null)
            {
                appendFilter(request.model.getSelect().where, queryXml, request.parameters, columnSpecs, "");
            }

            String value = "";

            // Append a MaxReturned value if a limit was given.
            int limit = CommonUtils.toInt(super.resolve("Limit", request), 0);
            // Limit is resolved through the parent with 0 as the default, and 0 or below adds
            // nothing. For example, a Limit of 50 puts <MaxReturned>50</MaxReturned> ahead of the
            // filters.
            if (limit > 0)
                value += "<MaxReturned>" + limit + "</MaxReturned>";

            value += queryXml.toString();

            if (!CommonUtils.isEmpty(value))
                return value;
        }

        return "";
    }

    /**
     * Appends the XML for one criteria node to queryXml. Comparisons emit their own element, and
     * compounds recurse left then right. previousColumnName carries the column of the right-hand
     * sibling, so the left side of a range pair knows to open a RangeFilter. The checks depend on
     * queryXml holding everything written so far, so left must be emitted before right.
     */
    private void appendFilter(CriteriaNode node, StringBuilder queryXml, List<Parameter> parameters,
                                  List<ColumnSpec> columnSpecs, String previousColumnName) throws AdoQbposException 
    {

    	if (node == null) return;
    	// If its a comparison criteria, append the filter
    	if (!(node instanceof CompoundCriteria ))
    	{
        	// Any node that is not a CompoundCriteria is treated as a comparison.
        	ComparisonCriteria criteriaNode = ((ComparisonCriteria)node);
    		
            // Get the column name
            String columnName = criteriaNode.column.name;

            // Look up the column's xPath name, data type and filter type (Single or Range).
            String columnType = "string";  // Default
            // With no matching column spec, filterType stays empty and the comparison is rejected
            // below as unsupported.
            String filterType = "";

            // Column names match case-insensitively, and only the first matching spec is used.
            for (ColumnSpec colSpec : columnSpecs) {
                String specColumnName = colSpec.getValue("ColumnName");
                if (specColumnName.equalsIgnoreCase(columnName))
                {
                    boolean isList = CommonUtils.toBoolean(colSpec.getValue("IsList"), false);
                    if (isList)
                    {
                        // List columns are rejected outright instead of skipped.
                        throw new AdoQbposException("QBPOSQueryItemImpl", "The QB POS API does not support filtering results on line items.");
                    }
                    else
                    {
                        String xPath = CommonUtils.defaultIfNull(colSpec.getValue("other:xPath"), "");
                        int iStart = 0;
                        if (xPath.indexOf('/') >= 0)
                            iStart = xPath.lastIndexOf('/') + 1;
                        
                        // Example: an xPath of "A/B/Name" yields "Name". An empty or missing xPath
                        // falls back to the spec's ColumnName.
                        String xPathColumnName = xPath.substring(iStart);
                        if (xPathColumnName.length() > 0)
                            columnName = xPathColumnName;
                        else
                            columnName = specColumnName;

                        columnType = colSpec.getValue("DataType").toLowerCase();
                        filterType = CommonUtils.defaultIfNull(colSpec.getValue("other:FilterType"), "");
                    }
                    break;
                }
            }

            // Build the filter XML for this comparison
            String filters = "";
            String condition = criteriaNode.operator;

            // Single-value columns accept only "=" and write the bare value inside the column
            // element.
            if (filterType.toLowerCase().equals("single"))
            {
                if (!condition.equalsIgnoreCase("="))
                    throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid operator (" + condition + ") for: " + columnName);

                filters += "<" + columnName + ">";
                if (columnType.equals("datetime"))
                    filters += formatDateValue(criteriaNode, parameters);
                else
                    filters += FilterValueFormatter.format(criteriaNode, parameters);
                    
                filters += "</" + columnName + ">";

            }
            else if (filterType.toLowerCase().equals("range"))
            {
                // The comparison opens a stand-alone <Col>Filter unless it is the first half of a
                // pair, either because its column equals the name passed down from its right
                // sibling, or because the XML already ends with this column's From or To element.
                if (!criteriaNode.column.name.toLowerCase().equals(previousColumnName.toLowerCase()) &&
                    !queryXml.toString().endsWith("</From" + columnName + ">") &&
                    !queryXml.toString().endsWith("</To" + columnName + ">"))
                {
                    filters += "<" + columnName + "Filter>";
                    if (columnType.equals("string"))
                        filters += formatStringFilter(criteriaNode, parameters, columnName);
                    else if (columnType.equals("datetime"))
                        filters += formatDateFilter(criteriaNode, parameters, columnName);
                    else
                        filters += formatNumericFilter(criteriaNode, parameters, columnName);

                    filters += "</" + columnName + "Filter>";
                }
                else
                {
                    // First half of a pair: this opens <Col>RangeFilter and writes one bound,
                    // leaving the element open for the second half to close. Example: "Price >= 5
                    // AND Price < 10" gives "<PriceRangeFilter><FromPrice>5</FromPrice>" here, and
                    // then the second comparison adds "<ToPrice>10</ToPrice></PriceRangeFilter>".
                    if (criteriaNode.column.name.toLowerCase().equals(previousColumnName.toLowerCase()))
                    {
                        filters += "<" + columnName + "RangeFilter>";
                        if (condition.equals("<"))
                        {
                            filters += "<To" + columnName + ">";
                            
                            if (columnType.equals("datetime"))
                                filters += formatDateValue(criteriaNode, parameters);
                            else 
                                filters += FilterValueFormatter.format(criteriaNode, parameters);
                            
                            filters += "</To" + columnName + ">";
                        }
                        else if (condition.equals(">="))
                        {
                            filters += "<From" + columnName + ">";
                            
                            if (columnType.equals("datetime"))
                                filters += formatDateValue(criteriaNode, parameters);
                            else 
                                filters += FilterValueFormatter.format(criteriaNode, parameters);
                            
                            filters += "</From" + columnName + ">";
                        }
                        else
                        {
                            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid condition (" + condition + ") for: " + columnName +
                                ". When specifying a range filter, you must set the lower bound with >= and the upper bound with <.");
                        }
                    }
                    else if (queryXml.toString().endsWith("</From" + columnName + ">"))
                    {
                        if (condition.equals("<"))
                        {
                            filters += "<To" + columnName + ">";
                            
                            if (columnType.equals("datetime"))
                                filters += formatDateValue(criteriaNode, parameters);
                            else
                                filters += FilterValueFormatter.format(criteriaNode, parameters);
                                
                            filters += "</To" + columnName + ">";
                            filters += "</" + columnName + "RangeFilter>";
                        }
                        else if (condition.equals(">="))
                        {
                            throw new AdoQbposException("QBPOSQueryItemImpl", "The operator (" + condition + ") has already been specified for: " + columnName);
                        }
                        else
                        {
                            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid condition (" + condition + ") for: " + columnName +
                                ". When specifying a range filter, you must set the lower bound with >= and the upper bound with <.");
                        }
                    }
                    else if (queryXml.toString().endsWith("</To" + columnName + ">"))
                    {
                        if (condition.equals(">="))
                        {
                            filters += "<From" + columnName + ">";
                            
                            if (columnType.equals("datetime"))
                                filters += formatDateValue(criteriaNode, parameters);
                            else
                                filters += FilterValueFormatter.format(criteriaNode, parameters);
                            
                            filters += "</From" + columnName + ">";
                            filters += "</" + columnName + "RangeFilter>";
                        }
                        else if (condition.equals("<"))
                        {
                            throw new AdoQbposException("QBPOSQueryItemImpl", "The operator (" + condition + ") has already been specified for: " + columnName);
                        }
                        else
                        {
                            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid condition (" + condition + ") for: " + columnName + 
                                ". When specifying a range filter, you must set the lower bound with >= and the upper bound with <.");
                        }
                    }
                }
            }
            else
            {
                throw new AdoQbposException("QBPOSQueryItemImpl", "The QB POS API does not support filtering on " + columnName + ".");
            }

            // Appending immediately matters, because the next comparison inspects how queryXml
            // ends to detect range pairs.
            queryXml.append(filters);  // Append the filters
            return;
        }

        // A right child that is not a comparison is cast to CompoundCriteria when the column to
        // pass down is looked up.
        CompoundCriteria compoundCriteria = (CompoundCriteria)node;

        // If the left side adds no XML, the right side and the operator are never checked. The
        // column passed to the left side is the right comparison's, or the right compound's left
        // comparison's, so a range pair split across nested ANDs is still detected.
        int previousLength = queryXml.length();

        // Pass on the right side's column name so a range on the same column can be detected
        if (compoundCriteria.right instanceof ComparisonCriteria)
            appendFilter(compoundCriteria.left, queryXml, parameters, columnSpecs, ((ComparisonCriteria)compoundCriteria.right).column.name);
        else if (((CompoundCriteria)compoundCriteria.right).left instanceof ComparisonCriteria)
            appendFilter(compoundCriteria.left, queryXml, parameters, columnSpecs, ((ComparisonCriteria)((CompoundCriteria)compoundCriteria.right).left).column.name);
        else
            appendFilter(compoundCriteria.left, queryXml, parameters, columnSpecs, "");

        // Don't bother if a valid filter wasn't found
        if (previousLength == queryXml.length())
            return;

        // Only AND is accepted, and the right side inherits this node's previousColumnName. Any
        // other operator throws, but only after the left side has written its XML.
        switch (compoundCriteria.operator) {
            case And:
                appendFilter(compoundCriteria.right, queryXml, parameters, columnSpecs, previousColumnName);
            	
                break;

            default:
                throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid logical operator.  Only the AND operator is supported.");
        }
        
    }

    /**
     * The formatted value is parsed by DateFormatter and rewritten in the
     * "yyyy-MM-dd'T'HH:mm:sszzz" pattern. A parse failure is rethrown with the raw value in the
     * message.
     */
    private static String formatDateValue(ComparisonCriteria filter, List<Parameter> parameters) throws AdoQbposException 
    {
        String value = FilterValueFormatter.format(filter, parameters);
        DateFormatter dateTime = null;
        try {
        	dateTime = DateFormatter.parse(value);
        } catch (AdoQbposException e) {
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid Datetime format specified in WHERE clause (" + value + ")");
        }
        	
        return dateTime.format("yyyy-MM-dd'T'HH:mm:sszzz");
    }

    /**
     * Maps the operator to a numeric criterion. For example, "Qty > 3" gives
     * "<MatchNumericCriterion>GreaterThan</MatchNumericCriterion><Qty>3</Qty>". Any other operator
     * throws.
     */
    private static String formatNumericFilter(ComparisonCriteria filter, List<Parameter> parameters, String columnName) throws AdoQbposException 
    {
    	String queryXml = "";
        String value = FilterValueFormatter.format(filter, parameters);
        String condition = filter.operator;

        String match = "<MatchNumericCriterion>";
        if (condition.equalsIgnoreCase("="))
        	match += "Equal";
        else if (condition.equalsIgnoreCase(">"))
        	match += "GreaterThan";
        else if (condition.equalsIgnoreCase("<"))
        	match += "LessThan";
        else if (condition.equalsIgnoreCase(">="))
        	match += "GreaterThanEqual";
        else if (condition.equalsIgnoreCase("<="))
        	match += "LessThanEqual";
        else
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid operator (" + condition + ") for type Numeric: " + columnName);
        
        queryXml = match + "</MatchNumericCriterion>";
        queryXml += "<" + columnName + ">" + value + "</" + columnName + ">";

        return queryXml;
    }

    /**
     * LIKE wildcards choose the criterion: "%abc%" gives Contains, "%abc" gives EndsWith, "abc%"
     * gives StartsWith, and no wildcard gives Equal. replaceAll then strips every %, including any
     * inside the value. "=" is written as Equal.
     */
    private static String formatStringFilter(ComparisonCriteria filter, List<Parameter> parameters, String columnName) throws AdoQbposException 
    {    	
    	String queryXml = ""; 
        String value = FilterValueFormatter.format(filter, parameters);
        String condition = filter.operator;

        if (condition.equalsIgnoreCase("LIKE"))
        {
            boolean hasStartWildcard = value.startsWith("%");
            boolean hasEndWildcard = value.endsWith("%");
            value = value.replaceAll("%", "");

            String match = "<MatchStringCriterion>";
            if (hasStartWildcard && hasEndWildcard)
                match += "Contains";
            else if (hasStartWildcard)
                match += "EndsWith";
            else if (hasEndWildcard)
                match += "StartsWith";
            else
                match += "Equal";
            match += "</MatchStringCriterion>";
            
            queryXml = match + "<" + columnName + ">" + value + "</" + columnName + ">";
        }
        else if (condition.equalsIgnoreCase("="))
        {
        	queryXml = "<MatchStringCriterion>Equal</MatchStringCriterion>";
        	queryXml += "<" + columnName + ">" + value + "</" + columnName + ">";
        }
        else if (condition.equalsIgnoreCase(">=") || condition.equalsIgnoreCase("<"))
        {
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid condition (" + condition + ") for: " + columnName +
                ". When specifying an alphabetic range, you must set the lower bound with >= and the upper bound with <.");
        }
        else
        {
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid operator (" + condition + ") for type String: " + columnName);
        }
        return queryXml;
    }

    /**
     * Uses the same operator mapping under MatchNumericCriterion as numeric columns; the value is
     * checked as a date and then written in the date pattern.
     */
    private static String formatDateFilter(ComparisonCriteria filter, List<Parameter> parameters, String columnName) throws AdoQbposException
    {
    	String queryXml = "";
        String value = FilterValueFormatter.format(filter, parameters);
        String condition = filter.operator;

        String match = "<MatchNumericCriterion>";
        if (condition.equalsIgnoreCase("="))
        	match += "Equal";
        else if (condition.equalsIgnoreCase(">"))
        	match += "GreaterThan";
        else if (condition.equalsIgnoreCase("<"))
        	match += "LessThan";
        else if (condition.equalsIgnoreCase(">="))
        	match += "GreaterThanEqual";
        else if (condition.equalsIgnoreCase("<="))
        	match += "LessThanEqual";
        else
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid operator (" + condition + ") for type Numeric: " + columnName);
        
        queryXml = match + "</MatchNumericCriterion>";

        DateFormatter dateTime = null;
        try {
        	dateTime = DateFormatter.parse(value);
        } catch (AdoQbposException e) {
            throw new AdoQbposException("QBPOSQueryItemImpl", "Invalid Datetime format specified in WHERE clause (" + value + ")");
        }
        
        // formatDateValue formats and parses the filter value again before writing it.
        queryXml += "<" + columnName + ">" + formatDateValue(filter, parameters) + "</" + columnName + ">";


        return queryXml;
    }


}
