/*
 * Runs one of four actions, Get, Post, Merge or Delete, against a table. It first applies
 * connection settings, loads the table's column definitions through a QueryCommand, and derives up
 * to two key columns plus the list and required column names. Get only maps response XPaths to
 * column names and hands the inputs to a ResultSender, with this object as the row handler. Post,
 * Merge and Delete first flatten inputs into repeated requestFieldName#/requestFieldValue# pairs,
 * run an UpdateCommand, then feed its responseXML to a ResultSender the same way. Child tables
 * arrive as XML in aggregate columns and are parsed into indexed values; on the way out,
 * writeChildRows rebuilds them from flattened response columns. Every helper reads instance fields
 * set in execute, and childTables, listColumns and requiredColumns are only ever appended to.
 */
package IxdeLix;

public class QbposAdoOperation implements CommandInterface, RowHandler{

    /**
     * Assigned at the start of execute; every helper reads settings from it and writes output rows
     * through it.
     */
    protected OperationContext context;
    protected String action;
    /**
     * Prefixed to relative response XPaths in setResponsePaths.
     */
    protected String repeatElement;
    /**
     * Its last path segment names list line elements in requestElementName.
     */
    protected String subRepeatElement;
    /**
     * First and second columns flagged isKey in columnDefs; their input values decide between
     * insert, update and line-level changes.
     */
    protected String keyColumn = "";
    protected String secondaryKeyColumn = "";
    protected String objectName = "";
    protected String objectType = "";
    protected String keyValue = "";
    protected String secondaryKeyValue = "";
    /**
     * One ChildTableInfo per child table, filled by loadChildTables; writeChildRows pairs its
     * index with the index into ChildXMLElements.
     */
    protected java.util.Vector childTables = new java.util.Vector();
    protected int rowOffset = 1;
    protected String pendingText = "";
    /**
     * Column metadata rows from QueryCommand; buildRequestFields looks columns up by their
     * position in this array.
     */
    protected ColumnSpec[] columnDefs;
    /**
     * Lower-case names of list columns that start with ListPrefix, and of columns flagged
     * Required.
     */
    protected java.util.ArrayList<String> listColumns = new java.util.ArrayList<String>();
    protected java.util.ArrayList<String> requiredColumns = new java.util.ArrayList<String>();

    /**
     * Returns a fixed info block that declares wildcard inputs and outputs.
     */
    @Override public String describe(){
        StringBuilder bld = new StringBuilder();
        bld.append("<rsb:info                     desc='Performs the desired procedure, setting up the connection first.'>");
        bld.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        bld.append("<output name='*'              desc='Entities may be returned with many values.' />");
        bld.append("</rsb:info>");
        return bld.toString();
    }    

    public void execute(OperationContext con)
        throws AdoQbposException{

        // Stored first because every helper called below reads context.
        context = con;

        ColumnSpec inp = context.createItem();
        inp.addAll(context.getInputs());
        // Connection settings are applied to the copied inputs before any value is read from them.
        ConnectionHelper.applyConnection(context, inp);

        action = inp.getValue("Action");
        // Optional settings default to empty strings so the string calls made later do not receive
        // null.
        repeatElement = CommonUtils.defaultIfEmpty(inp.getValue("RepeatElement"), "");
        subRepeatElement = CommonUtils.defaultIfEmpty(inp.getValue("SubRepeatElement"), "");
        objectName = CommonUtils.defaultIfEmpty(inp.getValue("ObjectName"), "");
        objectType = CommonUtils.defaultIfEmpty(inp.getValue("ObjectType"), "");

        ColumnSpec queryCmdParams = context.createItem();
        DataProvider languageService = (DataProvider)context.getService("language.service");
        // The _query row supplies the table name and QueryXML; the _update row supplies the values
        // flattened by buildRequestFields.
        ColumnSpec queries = languageService.getRow("_query");
        ColumnSpec updates = languageService.getRow("_update");
        queryCmdParams.putValue("query:table", CommonUtils.defaultIfEmpty(queries.getValue("Table"), ""));

        queryCmdParams.putValue("connectionobject", CommonUtils.defaultIfEmpty(inp.getValue("connectionobject"), ""));

        // Must load before findKeyColumns, collectListColumns and every later helper, all of which
        // walk this array.
        columnDefs = context.runCommand(new QueryCommand(), queryCmdParams);

        // An entry stays null when the table has fewer than two key columns.
        String[] keys = findKeyColumns();
        keyColumn = keys[0];
        keyValue = CommonUtils.defaultIfEmpty(inp.getValue(keyColumn), "");
        secondaryKeyColumn = keys[1];
        secondaryKeyValue = CommonUtils.defaultIfEmpty(inp.getValue(secondaryKeyColumn), "");

        collectListColumns(inp);

        if (action.equals("Get")){


            inp.putValue("QueryXML", queries.getValue("QueryXML"));

            loadChildTables(inp);
            setResponsePaths(inp);

            // The secondary key wins when both are set; for example key 100 and line key 3 send ID
            // 3.
            if (!CommonUtils.isEmpty(secondaryKeyValue)){
                inp.putValue("ID", secondaryKeyValue);
            }else if (!CommonUtils.isEmpty(keyValue)){
                inp.putValue("ID", keyValue);
            }


            context.runCommandWithHandler(new ResultSender(), inp, this);
        }else if (action.equals("Post")){

            // Child tables must be loaded first, because buildRequestFields reads childTables to
            // recognise aggregate columns.
            loadChildTables(inp);

            buildRequestFields(updates, inp);

            // With no key value at all the request inserts; any key value turns it into an update.
            if (CommonUtils.isEmpty(keyValue) && CommonUtils.isEmpty(secondaryKeyValue)){
                inp.putValue("Operation", "INSERT");
            }else{
                inp.putValue("Operation", "UPDATE");
                action = "Merge";
            }
            ColumnSpec[] upResults = context.runCommand(new UpdateCommand(), inp);

            // The first result's responseXML, when present, becomes the input the ResultSender
            // parses.
            if (!CommonUtils.isEmpty(upResults[0].getValue("responseXML"))){
                inp.putValue("responseXML", upResults[0].getValue("responseXML"));
            }

            setResponsePaths(inp);

            context.runCommandWithHandler(new ResultSender(), inp, this);
        }else if (action.equals("Merge")){

            // Merge needs the primary key, and also the secondary key whenever the table has a
            // second key column.
            if (CommonUtils.isEmpty(keyValue)){
                throw new AdoQbposException("AdoQBPOS", keyColumn + " must be set.");
            }
            if (!CommonUtils.isEmpty(secondaryKeyColumn) && CommonUtils.isEmpty(secondaryKeyValue)){
                throw new AdoQbposException("AdoQBPOS", secondaryKeyColumn + " must be set.");
            }

            loadChildTables(inp);

            buildRequestFields(updates, inp);
            inp.putValue("Operation", "UPDATE");

            ColumnSpec[] upResults = context.runCommand(new UpdateCommand(), inp);
            if (!CommonUtils.isEmpty(upResults[0].getValue("responseXML"))){
                inp.putValue("responseXML", upResults[0].getValue("responseXML"));
            }

            setResponsePaths(inp);

            context.runCommandWithHandler(new ResultSender(), inp, this);
        }else if (action.equals("Delete")){

            if (CommonUtils.isEmpty(keyValue)){
                throw new AdoQbposException("AdoQBPOS", keyColumn + " must be set.");
            }

            // With a line key, the delete is sent as an UPDATE whose fields come from
            // buildRequestFields; without one, the whole record is deleted by its key alone.
            if (!CommonUtils.isEmpty(secondaryKeyValue)){

                buildRequestFields(updates, inp);

                inp.putValue("Operation", "UPDATE");
            }else{

                inp.putValue("requestFieldName#", keyColumn);
                inp.putValue("requestFieldValue#", keyValue);
                inp.putValue("Operation", "DELETE");

            }

            ColumnSpec[] upResults = context.runCommand(new UpdateCommand(), inp);
            if (!CommonUtils.isEmpty(upResults[0].getValue("responseXML"))){
                inp.putValue("responseXML", upResults[0].getValue("responseXML"));
            }

            setResponsePaths(inp);

            context.runCommandWithHandler(new ResultSender(), inp, this);
        }else{
            throw new ConnectorError("Only Get, Post, Merge, and Delete are valid actions.");
        }
    }

    /**
     * Row callback from the ResultSender: with child tables loaded it rebuilds their XML first,
     * otherwise it pushes the row directly.
     */
    public void processResponse(ColumnSpec outputs)
        throws AdoQbposException{

        if (childTables.size() > 0){
            writeChildRows(outputs);
        }else{
            context.pushRow();
        }
    }

    /**
     * Response columns for child rows are named element_field for row 0 and element_N_field for
     * row N, with the element name in lower case. For example, with ChildXMLElements "LineRet",
     * the column "lineret_2_desc" matches "lineret_"; the next underscore after position 8 is at
     * 9, so row 2 is read.
     */
    public void writeChildRows(ColumnSpec entries)
        throws AdoQbposException{

        String[] usedColumns = CommonUtils.split(entries.getValue("ChildXMLElements"), ",");

        // The highest row number seen per child element; it stays 0 when only unnumbered columns
        // exist.
        int[] rowNums = new int[usedColumns.length]; 

        String[] columnNames = entries.getNames();        
        for (int i = 0; i < columnNames.length; i++){
            String cn = columnNames[i];

            boolean isChildColumn = false;

            for (int v = 0; v < usedColumns.length; v++){
                if (cn.startsWith(usedColumns[v].toLowerCase() + "_")){
                    isChildColumn = true;

                    // A column such as "lineret_desc" has no later underscore, so loc is -1 and it
                    // counts as row 0.
                    int loc = cn.indexOf('_', usedColumns[v].length() + 1);

                    if (loc > 0){
                        int lastRowId = CommonUtils.toInt(cn.substring(usedColumns[v].length() + 1, loc), 0);
                        if (lastRowId > rowNums[v]){
                            rowNums[v] = lastRowId;
                        }
                    }
                }
            }

            // Columns outside any child element are copied to the output unchanged, including
            // every value of a multi-valued column.
            if (!isChildColumn){
                for (int n = 0; n < entries.getValueCount(cn); n++){
                    context.set(cn, entries.getValueAt(cn, n));
                }
            }
        }

        // rowNums is indexed by childTables position here, so ChildXMLElements and childTables
        // must share the same order.
        for (int n = 0; n < childTables.size(); n++){
            ChildTableInfo cti = (ChildTableInfo)childTables.get(n);

            // The loop runs to rowNums[n] inclusive. With rowNums 2 it reads LineRet_desc,
            // LineRet_1_desc and LineRet_2_desc.
            for (int i = 0; i <= rowNums[n]; i++){                

                String suffix = "_";
                if (i > 0){
                    suffix += CommonUtils.intToString(i) + "_";
                }

                for (int cnnum = 0; cnnum < cti.childColumns.size(); cnnum++){
                    // The prefix is stripped from the child column name; for example "LineDesc"
                    // with prefix "Line" gives "Desc".
                    String cn = usedColumns[n] + suffix + cti.childColumns.get(cnnum).toString().substring(cti.prefix.length());

                    if (!CommonUtils.isEmpty(entries.getValue(cn))){

                        // The first non-empty value opens the table and a Row, and a value after a
                        // closed Row opens a new one, so rows with no values add nothing.
                        if (CommonUtils.isEmpty(cti.xmlBody)){
                            cti.xmlBody = "<" + cti.tableName + "><Row>";
                        }else if (cti.xmlBody.endsWith("</Row>")){
                            cti.xmlBody += "<Row>";
                        }

                        cti.xmlBody += "<" + cti.childColumns.get(cnnum) + ">" + escapeXml(entries.getValue(cn)) + "</" + cti.childColumns.get(cnnum) + ">";
                    }
                }

                // Each row index is closed only if something was written.
                if (!CommonUtils.isEmpty(cti.xmlBody)){
                    if (!cti.xmlBody.endsWith("</Row>")){
                        cti.xmlBody += "</Row>";
                    }
                }
            }

            if (!CommonUtils.isEmpty(cti.xmlBody)){
                cti.xmlBody += "</" + cti.tableName + ">";                
            }

            // The aggregate column is set even when empty, and xmlBody is cleared because the same
            // ChildTableInfo is reused for the next response row.
            context.set(cti.aggregateColumn, cti.xmlBody);
            cti.xmlBody = "";
        }

        context.pushRow();
    }

    /**
     * Adds one XPath-to-column mapping per column definition as repeated input pairs that the
     * ResultSender reads.
     */
    private void setResponsePaths(ColumnSpec inputs)
        throws AdoQbposException{

        String listPrefix = CommonUtils.defaultIfEmpty(inputs.getValue("ListPrefix"), "");

        for (ColumnSpec columnDef : columnDefs){

            String columnName = CommonUtils.defaultIfEmpty(columnDef.getValue("columnName"), "");

            String xPath = CommonUtils.defaultIfEmpty(columnDef.getValue("other:xPath"), "");

            if (!CommonUtils.isEmpty(xPath)){
                // A relative path gets repeatElement and a slash in front, unless repeatElement
                // ends with a slash, in which case the path is left as is. For example, "ItemRet"
                // and "Desc1" give "ItemRet/Desc1".
                if (!xPath.startsWith("/") && !repeatElement.endsWith("/")){
                    xPath = repeatElement + "/" + xPath;
                }

                // List columns go into the array pairs, so each repeated element yields one value.
                if (!listColumns.contains(columnName.toLowerCase())){
                    inputs.putValue("xmlResponsePath#", xPath);
                    inputs.putValue("xmlResponseAttrName#", columnName);
                }else{
                    inputs.putValue("xmlArrayResponsePath#", xPath);
                    inputs.putValue("xmlArrayResponseAttrName#", columnName);
                }
            }else{
                // A list column without an XPath maps under SubRepeatElement with ListPrefix
                // removed. For example, "ItemRet/VendorRet", prefix "Vendor" and column
                // "VendorName" give "ItemRet/VendorRet/Name".
                if (CommonUtils.toBoolean(columnDef.getValue("isList"), false)){
                    // This local shadows the field and is read fresh from the inputs.
                    String subRepeatElement = CommonUtils.defaultIfEmpty(inputs.getValue("SubRepeatElement"), "");
                    if (!subRepeatElement.endsWith("/")){
                        subRepeatElement += "/";
                    }

                    if (columnName.startsWith(listPrefix)){
                        inputs.putValue("xmlResponsePath#", subRepeatElement + columnName.replaceFirst(listPrefix, ""));
                        inputs.putValue("xmlResponseAttrName#", columnName);
                    }
                }
            }
        }
    }

    /**
     * Collects candidate field names and values in names and values, then writes request pairs for
     * each one: primary key, secondary key, child rows, list lines and plain fields.
     */
    private void buildRequestFields(ColumnSpec inputs, ColumnSpec request)
        throws AdoQbposException{

        // Maps each lower-case column name to its index in columnDefs.
        java.util.Hashtable colPositions = new java.util.Hashtable();
        for (int i = 0; i < columnDefs.length; i++){
            colPositions.put(columnDefs[i].getValue("columnName").toLowerCase(), i);
        }

        java.util.ArrayList names = new java.util.ArrayList<String>();
        java.util.ArrayList values = new java.util.ArrayList<String>();
        // The line number given to list entries that carry no explicit #n; it advances once for
        // each existing line that is kept.
        int nextEntryLine = 1;

        if (action.equals("Post") || action.equals("Merge") || action.equals("Delete")){
            // Line-level changes need both a resource and the primary key.
            if (!CommonUtils.isEmpty(secondaryKeyValue)){
                String resource = CommonUtils.defaultIfEmpty(request.getValue("resource"), "");
                if (CommonUtils.isEmpty(resource)){
                    throw new AdoQbposException("AdoQBPOS", "Resource must be set.");
                }
                if (CommonUtils.isEmpty(keyValue)){
                    throw new AdoQbposException("AdoQBPOS", "Missing required column: " + keyColumn);
                }

                if (request.getValue("Resource").toLowerCase().equals("customershipaddresses")){

                    if (action.equals("Delete")){
                        for (String col : listColumns){

                            if (!CommonUtils.toBoolean(columnDefs[(Integer)colPositions.get(col.toLowerCase())].getValue("isreadonly"), true)){
                                if (col.equalsIgnoreCase(secondaryKeyColumn)){
                                    names.add(secondaryKeyColumn + "#" + nextEntryLine);
                                    values.add(secondaryKeyValue);
                                }else{
                                    names.add(col + "#" + nextEntryLine);
                                    values.add("");
                                }
                            }
                        }
                    }
                }else{
                    ColumnSpec cmdInput = context.createItem();
                    // Brackets and double quotes are doubled so the resource name and key value
                    // stay inside their delimiters.
                    cmdInput.putValue("query", "SELECT * FROM [" + resource.replace("]", "]]") + "] WHERE " + keyColumn + "=\"" + keyValue.replace("\"", "\"\"") + "\"");
                    cmdInput.putValue("connection", request.getValue("connectionobject"));
                    ColumnSpec[] results = context.runCommand(new SelectQuery(), cmdInput);

                    // keep the existing lines other than the one being changed
                    for (ColumnSpec row : results){
                        if (!secondaryKeyValue.equals(row.getValue(secondaryKeyColumn))){
                            names.add(secondaryKeyColumn + "#" + nextEntryLine);
                            values.add(row.getValue(secondaryKeyColumn));
                            nextEntryLine++;
                        } 
                    }
                }
            }
        }

        // Each name is lower-cased and keeps its single value; a column holding several values is
        // rejected.
        for (String cname : inputs.getNames()){
            if (inputs.getValueCount(cname) > 1){
                throw new AdoQbposException("QBPOSADO", "If you wish to update multiple line items, you must use the hash notation; for example, LineItem_Description#1 or LineItem_Description#2.");
            }

            names.add(cname.toLowerCase());
            values.add(inputs.getValue(cname));
        }

        // An insert needs every required column, either plain or as #1. An update only needs the
        // key column, and only when it is required.
        if (action.equalsIgnoreCase("Post")){
            if (CommonUtils.isEmpty(keyValue)){
                for (String col : requiredColumns){
                    if (!names.contains(col.toLowerCase()) && !names.contains(col.toLowerCase() + "#" + 1)){
                        throw new AdoQbposException("AdoQBPOS", "Missing required column: " + col);
                    }
                }                
            }else{

                if (requiredColumns.contains(keyColumn.toLowerCase()) && 
                    !names.contains(keyColumn.toLowerCase()) && 
                    !names.contains(keyColumn.toLowerCase() + "#" + 1)){

                        throw new AdoQbposException("AdoQBPOS", "Missing required column: " + keyColumn);
                    }
            }
        }

        // Maps each lower-case aggregate column name to its childTables index.
        java.util.Hashtable childColPositions = new java.util.Hashtable();
        for (int i = 0; i < childTables.size(); i++){
            childColPositions.put(((ChildTableInfo)childTables.get(i)).aggregateColumn.toLowerCase(), i);
        }

        // The primary key pair is written before any other field.
        if (!CommonUtils.isEmpty(keyValue) && colPositions.containsKey(keyColumn.toLowerCase())){
            request.putValue("requestFieldName#", keyColumn);
            request.putValue("requestFieldValue#", keyValue);
        }

        String listPrefix = CommonUtils.defaultIfEmpty(request.getValue("ListPrefix"), "");

        // On Delete the changed line is left out, so only the lines kept above remain. Otherwise a
        // list key is addressed by line; for example, subRepeatElement ".../LineRet", Merge, key
        // "LineID", prefix "Line" and nextEntryLine 3 give "LineMod#3_ID".
        if (!CommonUtils.isEmpty(secondaryKeyValue) && colPositions.containsKey(secondaryKeyColumn.toLowerCase()) && !action.equals("Delete")){
            if (listColumns.contains(secondaryKeyColumn.toLowerCase()) && secondaryKeyColumn.startsWith(listPrefix)){
                request.putValue("requestFieldName#", requestElementName(CommonUtils.intToString(nextEntryLine), secondaryKeyColumn.substring(listPrefix.length())));
            }else{
                request.putValue("requestFieldName#", secondaryKeyColumn);
            }
            request.putValue("requestFieldValue#", secondaryKeyValue);
        }

        for (String n : (java.util.ArrayList<String>)names){

            String baseName = n;
            String lineNumber = "";

            // A name such as "desc#2" splits into base "desc" and line "2".
            if (n.indexOf('#') > 0){
                int hashLoc = n.indexOf('#');

                baseName = n.substring(0, hashLoc);
                lineNumber = n.substring(hashLoc + 1);
            }

            if (colPositions.containsKey(baseName.toLowerCase())){
                int pos = (Integer)colPositions.get(baseName.toLowerCase());
                String qbposdatatype = columnDefs[pos].getValue("datatype");

                // Skipped cases are read-only columns that carry no line number, and any name
                // equal to the secondary key column, which was already written above.
                if (CommonUtils.toBoolean(columnDefs[pos].getValue("isreadonly"), false) && n.indexOf('#') <= 0 || n.equals(secondaryKeyColumn)){
                    continue;
                }

                if (childColPositions.containsKey(n)){

                    ChildTableInfo cti = (ChildTableInfo)childTables.get((Integer)childColPositions.get(n));

                    ColumnSpec cs = context.createItem();
                    // Parses the aggregate XML into one indexed value per row under each element
                    // name, plus RowHasKey.
                    parseChildXml(cs, cti.tableName, cti.aggregateColumn, inputs.getValue(n), cti.keyColumn);

                    java.util.Hashtable childColumnNames = new java.util.Hashtable();
                    for (String childColumn : cti.childColumns){
                        childColumnNames.put(childColumn.toLowerCase(), childColumn);
                    }

                    for (String cname : cs.getNames()){
                        if (childColumnNames.containsKey(cname)){
                            for (int i = 0; i < cs.getValueCount(cname); i++){
                                // placeholder for a row that lacks this element
                                if (cs.getValueAt(cname, i).equals("~DNA~")){
                                    continue;
                                }

                                String requestElementName = cti.xmlElement;
                                // A trailing "Ret" becomes "Add" on Post, and on Merge for rows
                                // without a key. Keyed rows on Merge get "Mod", and Delete keeps
                                // "Ret".
                                if (requestElementName.endsWith("Ret")){
                                    if (action.equals("Post") || (action.equals("Merge") && !CommonUtils.toBoolean(cs.getValueAt("RowHasKey", i), true))){
                                        requestElementName = requestElementName.substring(0, requestElementName.length() - 3) + "Add";
                                    }else if (action.equals("Merge")){
                                        requestElementName = requestElementName.substring(0, requestElementName.length() - 3) + "Mod";
                                    }
                                }

                                // Row indexes here start at 0; for example xmlElement "ItemRet" on
                                // Post, row 0, column "LineDesc" and prefix "Line" give
                                // "ItemAdd#0_Desc".
                                request.putValue("requestFieldName#", requestElementName + "#" + CommonUtils.intToString(i) + "_" + ((String)childColumnNames.get(cname)).substring(cti.prefix.length()));
                                request.putValue("requestFieldValue#", cs.getValueAt(cname, i));
                            }
                        }
                    }


                }else if (listColumns.contains(baseName.toLowerCase())){
                    // An explicit #n line number is kept; otherwise the entry goes to
                    // nextEntryLine.
                    String entryLine = lineNumber;

                    if (entryLine.length() == 0){
                        entryLine = CommonUtils.intToString(nextEntryLine);
                    }

                    request.putValue("requestFieldName#", requestElementName(entryLine, columnDefs[pos].getValue("columnName").substring(listPrefix.length())));
                    // The value comes from the first occurrence of the name in names.
                    request.putValue("requestFieldValue#", (String)values.get(names.indexOf(n)));
                }else{
                    String colName = columnDefs[pos].getValue("columnName");

                    if (colName.indexOf('#') > 0){
                        int hashLoc = colName.indexOf('#');

                        colName = colName.substring(0, hashLoc);
                    }

                    String nestedPrefix = "";

                    String fieldName = "";
                    String xPath = CommonUtils.defaultIfEmpty(columnDefs[pos].getValue("other:xPath"), "");
                    if (xPath.length() > 0){
                        // "Ret/" becomes "Add/" for every action. An absolute path loses only its
                        // leading slash; a relative path has its slashes turned into underscores,
                        // so "ItemRet/Desc" becomes "ItemAdd_Desc".
                        if (xPath.indexOf("Ret/") > 0){
                            xPath = xPath.replaceAll("Ret/", "Add/");
                        }
                        if (xPath.startsWith("/")){
                            fieldName = xPath.substring(1);
                        }else{
                            fieldName = nestedPrefix + xPath.replace('/', '_');
                            fieldName = fieldName.replaceAll("__", "_");
                        }
                    }else{
                        fieldName = nestedPrefix + CommonUtils.defaultIfEmpty(colName, "");
                    }

                    request.putValue("requestFieldName#", fieldName);
                    // Boolean values are lower-cased, so "True" is sent as "true".
                    if (qbposdatatype.equalsIgnoreCase("boolean")){
                        request.putValue("requestFieldValue#", ((String)values.get(names.indexOf(n))).toLowerCase() );
                    }else{
                        request.putValue("requestFieldValue#", (String)values.get(names.indexOf(n)) );
                    }
                }
            }
        }
    }

    private String requestElementName(String lineNumber, String columnName)
        throws AdoQbposException{

        String newRepeatName = subRepeatElement.substring(subRepeatElement.lastIndexOf('/') + 1);

        if (newRepeatName.endsWith("Ret")){
            if (action.equals("Post")){
                newRepeatName = newRepeatName.substring(0, newRepeatName.length() - 3) + "Add";
            }else if (action.equals("Merge") || action.equals("Delete")){
                newRepeatName = newRepeatName.substring(0, newRepeatName.length() - 3) + "Mod";
            }
        }

        return newRepeatName + "#" + lineNumber + "_" + columnName;
    }

    /**
     * Reads comma lists AggregateColumns, ChildTables, ChildPrefixes and ChildXMLElements from the
     * context, aligned by index. It returns without setting deleteabsentlines when either of the
     * first two is empty, and skips every table when their counts differ.
     */
    public void loadChildTables(ColumnSpec inputs)
        throws AdoQbposException{

        if (CommonUtils.isEmpty(context.get("AggregateColumns")) || CommonUtils.isEmpty(context.get("ChildTables"))) return;

        String deleteabsentlines = "";

        String[] aggregateColumns = CommonUtils.split(context.get("AggregateColumns"), ",");                
        String[] childTables = CommonUtils.split(context.get("ChildTables"), ",");                
        String[] childPrefixes = CommonUtils.split(context.get("ChildPrefixes"), ",");                
        String[] childXMLElements = CommonUtils.split(context.get("ChildXMLElements"), ",");                

        if (aggregateColumns.length >= 1 && aggregateColumns.length == childTables.length){

            for (int ntable = 0; ntable < childTables.length; ntable++){

                ChildTableInfo cti = new ChildTableInfo();
                cti.tableName = childTables[ntable];
                cti.aggregateColumn = aggregateColumns[ntable]; 
                cti.prefix = childPrefixes[ntable];
                cti.xmlElement = childXMLElements[ntable];
                ColumnSpec queryCmdParams = context.createItem();    
                queryCmdParams.putValue("query:table", cti.tableName);

                queryCmdParams.putValue("connectionobject", ConnectionHelper.getConnectionObject(context));

                ColumnSpec[] cols = context.runCommand(new QueryCommand(), queryCmdParams);

                for (int i = 0; i < cols.length; i++){
                    ColumnSpec col = cols[i];

                    String cn = col.getValue("ColumnName");

                    String isList = col.getValue("IsList");
                    // Only IsList columns belong to a child table; the one also flagged IsKey
                    // becomes its key column.
                    if (!CommonUtils.isEmpty(isList) && isList.equals("true")){                    
                        cti.childColumns.add(cn);

                        if (col.getValue("IsKey").toLowerCase().equals("true")){
                            cti.keyColumn = cn;
                        }
                    } 
                }

                this.childTables.add(cti);

                String xml = context.get(cti.aggregateColumn);

                // A table given as XML is flattened into the inputs, its aggregate column is
                // removed, and its name is appended to deleteabsentlines with a trailing comma,
                // for example "Lines,Payments,".
                if (!CommonUtils.isEmpty(xml)){
                    deleteabsentlines += cti.tableName + ",";

                    parseChildXml(inputs, cti.tableName, cti.aggregateColumn, xml, cti.keyColumn);
                    inputs.removeValue(cti.aggregateColumn); 
                }
            }
        }

        inputs.putValue("deleteabsentlines", deleteabsentlines);

    }

    /**
     * Expects XML of the form Table, then Row elements, then field elements; the value of field ii
     * of Row i is stored at index i-1 under the field's element name. XPath positions are 1-based,
     * while stored indexes are 0-based.
     */
    protected void parseChildXml(ColumnSpec cs, String childTable, String aggregateColumn, String aggregateValue, String keyColumn)
        throws AdoQbposException{

        XmlDocument xd = new XmlDocument();
        // Errors from parse occur before the try and are not turned into ConnectorError.
        xd.parse(aggregateValue);                

        // Lower-cased so the key match against element names ignores case.
        keyColumn = keyColumn.toLowerCase();

        try{

            String path = "/" + childTable;

            xd.selectPath(path);

            int n = xd.getChildElements().size();

            for (int i = 1; i < n + 1; i++){

                xd.selectPath(path + "/Row[" + i + "]");
                int fieldCount = xd.getChildElements().size();
                boolean rowHasKey = false;

                for (int ii = 1; ii < fieldCount + 1; ii++){

                    xd.selectPath(path + "/Row[" + i + "]" + "/[" + ii + "]");

                    cs.setValueAt(xd.getElementName(), unescapeXml(xd.getText()), i - 1);                

                    if (xd.getElementName().toLowerCase().equals(keyColumn)){
                        rowHasKey = true;
                    }

                    // fill earlier rows lacking this element with a placeholder so indices stay aligned
                    int iLine = i - 1;
                    // For example, if "Desc" first appears in Row 3, indexes 1 and 0 receive
                    // ~DNA~. The walk stops at the first earlier row that has the element, because
                    // iLine is set to 0 and then drops to -1.
                    while (iLine > 0){

                        if (!xd.pathExists( path + "/Row[" + iLine + "]" + "/" + xd.getElementName())){
                            cs.setValueAt(xd.getElementName(), "~DNA~", iLine - 1);
                        }else{                              
                            iLine = 0;
                        }
                        iLine -= 1;
                    }
                }

                // Recorded for every row as a string flag that buildRequestFields reads to choose
                // between Add and Mod.
                cs.setValueAt("RowHasKey", CommonUtils.booleanToString(rowHasKey), i-1);
            }

        }catch(Exception e){
            throw new ConnectorError("The input for " + aggregateColumn + " could not be parsed.");
        }
    }

    /**
     * Returns the first two isKey columns in column order.
     */
    private String[] findKeyColumns()
        throws AdoQbposException{

        String[] keys = new String[2];
        int keyNum = 0;
        for (ColumnSpec col : columnDefs){

            if (CommonUtils.toBoolean(col.getValue("isKey"), false)){
                keys[keyNum] = col.getValue("columnName");
                keyNum++;

                if (keyNum == 2){
                    break;
                }
            }
        }

        return keys;
    }

    /**
     * Collects required columns, and list columns whose names start with ListPrefix; an empty
     * prefix matches every list column.
     */
    private void collectListColumns(ColumnSpec inputs)
        throws AdoQbposException{

        for (ColumnSpec col : columnDefs){

            boolean isList = CommonUtils.toBoolean(col.getValue("IsList"), false);
            boolean required = CommonUtils.toBoolean(col.getValue("Required"), false);
            String cn = col.getValue("ColumnName");

            if (required){
                requiredColumns.add(cn.toLowerCase());
            }


            if (isList && cn.startsWith(CommonUtils.defaultIfEmpty(inputs.getValue("ListPrefix"), ""))){
                listColumns.add(cn.toLowerCase());
            }
        }
    }

    public String escapeXml(String value){
        // The ampersand is replaced first so the entities produced by the later replacements are
        // not escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
        return value.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public String unescapeXml(String value){
        // The ampersand is restored last, so "&amp;lt;" becomes "&lt;" rather than "<".
        return value.replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
    }

    /**
     * Holds one child table's metadata together with the xmlBody buffer that writeChildRows fills
     * and clears for each response row.
     */
    protected class ChildTableInfo{

        public String tableName = "";
        public String aggregateColumn = "";
        public java.util.ArrayList<String> childColumns = new java.util.ArrayList<String>();
        public String xmlBody = "";
        public String keyColumn = "";
        /**
         * Stripped from child column names to form the field suffixes in flattened names.
         */
        public String prefix = "";
        /**
         * The element whose trailing "Ret" is rewritten to "Add" or "Mod" in request field names.
         */
        public String xmlElement = "";
    }
}
