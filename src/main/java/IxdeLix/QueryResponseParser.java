/*
 * Turns an XML query response into output rows, acting as the event handler for its own
 * XmlDocument parser. parse registers the handler and runs the parser; startElement and endElement
 * track the element path, buffer text from appendText, and collect simple fields in rows, nested
 * row structures in a group tree, and line items in detailLines when a line container is set.
 * Ending a record sets flushPending, and the record is written by flushRows when the next record
 * starts or after parsing ends. flushRows stores fields through settings, applies the limit and
 * chunk paging, and pushes rows. Handler errors are stored in error and thrown from parse.
 */
package IxdeLix;

import java.util.Vector;

public class QueryResponseParser extends QuickBooksConnector
        implements XmlEventHandler {

    XmlDocument saxParser = new XmlDocument();
    /**
     * Field nodes of the record being collected; flushRows empties it.
     */
    private Vector rows = new Vector();
    /**
     * Top-level nodes of the tree built by pushGroup, used while inside a nested row.
     */
    private Vector groupStack = new Vector();
    /**
     * One node per line-container element of the current record; each gathers its child fields.
     */
    private Vector detailLines = new Vector();
    private String textBuffer = "";
    private String rootTag = "";
    private String targetTag = "";
    /**
     * Slash-joined names from the document root, e.g. "/A/B/C"; rootTag is compared against it and
     * so must use the same form.
     */
    private String currentPath = "";
    private String rowTag = "";
    private String nameAttribute = "";
    private String lineContainer = "";
    private String lineIdFilter = "";
    private String lineIdTag = "";
    /**
     * First failure seen; while set, appendText, addValue and flushRows do nothing, and parse
     * rethrows it.
     */
    private Exception error = null;
    /**
     * -1 or any value below 1 means no limit.
     */
    private int limit = -1;
    /**
     * Records counted so far, starting at the page setting; compared against limit.
     */
    private int pageIndex = 0;
    /**
     * Value published as rows@next when a chunk fills.
     */
    private int nextPosition = 1;
    private int depth = 0;
    /**
     * Depth of the row element that opened the current nested row.
     */
    private int rowDepth = 0;
    /**
     * Count of open levels in the group tree; 0 means the next push starts a new top-level node.
     */
    private int groupDepth = 0;
    private int chunkSize = 500;
    private int totalCount = 0;
    private int rowsInChunk = 0;
    /**
     * Set when a record has ended; the record is written on the next record start or after
     * parsing.
     */
    private boolean flushPending = false;
    private boolean inRow = false;
    private boolean finished = false;
    private boolean hideLineTotals = false;

    public QueryResponseParser(OperationContext settings)
            throws AdoQbposException {
        this.settings = settings;

        // limit is still -1 here, so a non-empty limit setting is always applied; setLimit can
        // override it later.
        if (!CommonUtils.isEmpty(this.settings.get("limit")) && (limit == -1)) {
            limit = CommonUtils.toInt(this.settings.get("limit"));
        }
        if (!CommonUtils.isEmpty(this.settings.get("chunksize"))) {
            chunkSize = CommonUtils.toInt(this.settings.get("chunksize"));
        }
        if (!CommonUtils.isEmpty(this.settings.get("page"))) {
            // Example: page 1000 with chunk size 500 gives nextPosition 1500 and pageIndex 1000.
            nextPosition = CommonUtils.toInt(this.settings.get("page")) + chunkSize;
            pageIndex = CommonUtils.toInt(this.settings.get("page"));
        }
        if (!CommonUtils.isEmpty(this.settings.get("hidelinetotals"))) {
            hideLineTotals = CommonUtils.toBoolean(this.settings.get("hidelinetotals"), false);
        }
    }

    public void parse(String rootTag, String targetTag, String data)
            throws AdoQbposException {
        this.rootTag = rootTag;
        this.targetTag = targetTag;

        saxParser.setHandler(this);
        saxParser.setNamespaceAware(false);
        saxParser.setValidating(false);
        saxParser.parse(data);

        // The last record has no following start tag to trigger the flush, so it is written here.
        if (flushPending) {
            flushRows();
        }

        if (error != null) {
            if (error instanceof AdoQbposException) {
                throw (AdoQbposException) error;
            }
            throw new AdoQbposException("xml", CommonUtils.describe(error));
        }
    }

    public void appendText(byte[] buffer) {
        try {
            if ((error == null) && (textBuffer != null)) {
                // Text arriving in several pieces is concatenated until the next element boundary
                // resets the buffer.
                textBuffer = textBuffer + CommonUtils.decode(buffer, "utf-8");
            }
        }
        catch (Exception ex) {
            textBuffer = "";
            error = ex;
        }
    }

    /**
     * These callbacks are ignored; only element boundaries and text build the output.
     */
    public void onProcessingInstruction(String info) {
    }

    public void onComment(String text) {
    }

    public void onError(int level, String text) {
    }

    public void onEntityRef(String name, String[] attrs) {
    }

    public void parseAuthScheme(String scheme) {
    }

    public void parseProxyAuthMode(String proxyScheme) {
    }

    public void onEntity(String baseUri) {
    }

    public void onAttribute(String attrName, String attrValue) {
    }

    public void onCdata(String attrName, String attrValue) {
    }

    public void startElement(String uri, String localName, String elementName,
                             boolean empty) {
        elementName = stripPrefix(elementName);
        currentPath = currentPath + "/" + elementName;
        textBuffer = "";

        // The name attribute of this element is kept until the element's end and becomes the
        // refName of the field built there.
        nameAttribute = saxParser.getAttribute("name");

        // A new record element under the root means the previous record is complete, so it is
        // written before anything of this record is collected.
        if (currentPath.equals(rootTag + "/" + targetTag) && flushPending) {
            // End of a chunk.
            flushRows();
            flushPending = false;
        }

        depth++;

        if (elementName.equals("QueryResponse")) {
            try {
                for (int i = 0; i < saxParser.getAttributeCount(); i++) {
                    if (saxParser.getAttributeName(i).equals("startPosition")) {
                        // Example: startPosition 1 with chunk size 500 gives nextPosition 501.
                        nextPosition = CommonUtils.toInt(saxParser.getAttributeValue(i)) + chunkSize;
                    }
                    else if (saxParser.getAttributeName(i).equals("totalCount")) {
                        totalCount = CommonUtils.toInt(saxParser.getAttributeValue(i));
                    }
                }
            }
            catch (Exception ex) {
                error = ex;
            }
        }

        // An element that is neither the record nor inside the current row means the nested row is
        // over: its tree is serialized into one "<rowTag>Aggregate" field and the group state
        // reset.
        if (inRow && (!currentPath.equals(rootTag + "/" + targetTag)) && !currentPath.startsWith(rootTag + "/" + targetTag + "/" + rowTag)) {
            // Row contains other rows.
            String child = serializeNodes(groupStack, "  ");
            if (!CommonUtils.isEmpty(child)) {
                child = "<" + rowTag + "Aggregate>\r\n" + child + "</" + rowTag + "Aggregate>";
            }
            rows.add(new XmlNode(rowTag + "Aggregate", child, nameAttribute));
            groupDepth = 0;
            groupStack.clear();
            inRow = false;
            rowTag = "";
        }

        if (!CommonUtils.isEmpty(lineContainer) && currentPath.startsWith(rootTag + "/" + targetTag)) {
            // Each container element directly under the record opens a new detail line; its fields
            // are attached in endElement.
            if (currentPath.equals(rootTag + "/" + targetTag + "/" + lineContainer)) {
                detailLines.add(new XmlNode(elementName));
            }
        }
        else if (currentPath.equals(rootTag + "/" + targetTag + "/" + elementName) &&
                isNestedElement(elementName)) {
            // A direct child of the record that isNestedElement accepts starts a nested row,
            // recorded with its depth and a "Row" root node.
            rowDepth = depth;
            rowTag = elementName;
            inRow = true;
            pushGroup("Row");
        }
        else if (inRow) {
            // Any deeper element inside a nested row becomes a child node at the current open
            // level.
            pushGroup(elementName);
        }
    }

    public void endElement(String uri, String localName, String elementName,
                           boolean empty) {
        elementName = stripPrefix(elementName);
        // Depth is decremented before the checks below, so a row element's own end sees depth
        // equal to rowDepth - 1.
        currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
        depth--;

        if ((currentPath.equals("/RestResponse/Error")) && (elementName.equals("ErrorDesc"))) {
            // An ErrorDesc under /RestResponse/Error is stored as error "500" with the element's
            // text, and parse throws it.
            error = new AdoQbposException("500", textBuffer);
        }

        // While depth is at least rowDepth - 1 the ending element belongs to the nested row: the
        // row element itself only closes its level, and a field writes its text into the open
        // node.
        if ((inRow) && (depth >= rowDepth - 1)) {
            if (elementName.equals(rowTag)) {
                // Row tag is ending, not a field tag.
                popGroup("Row");
            }
            else {
                // Walking groupDepth - 1 last children reaches the deepest open node; example:
                // with Row then Name pushed, groupDepth is 2 and one step reaches Name.
                XmlNode current = (XmlNode) groupStack.lastElement();
                if (groupDepth != 0) {
                    for (int i = 0; i < groupDepth - 1; i++) {
                        current = (XmlNode) current.children.lastElement();
                    }
                }

                current.value = textBuffer;

                if (!CommonUtils.isEmpty(nameAttribute)) {
                    current.refName = nameAttribute;
                }

                popGroup(elementName);
            }
        }
        else if (!CommonUtils.isEmpty(lineContainer) && ((currentPath.startsWith(rootTag + "/" + targetTag + "/" + lineContainer)) ||
                ((currentPath.equals(rootTag + "/" + targetTag)) && (lineContainer.equals(elementName))))) {
            // Fields under the line container, and the container itself ending directly under the
            // record, go to the most recent detail line.
            XmlNode line = (XmlNode) detailLines.lastElement();
            line.children.add(new XmlNode(qualifiedName(elementName), textBuffer, nameAttribute));
        }
        else if (currentPath.startsWith(rootTag + "/" + targetTag)) {
            // Any other element inside the record becomes a flat field named by its path below the
            // record.
            rows.add(new XmlNode(qualifiedName(elementName), textBuffer, nameAttribute));
        }

        if (currentPath.equals(rootTag) && (elementName.equals(targetTag)) &&
                (CommonUtils.isEmpty(lineContainer))) {
            // Without a line container, the record element ending directly under the root marks
            // the record complete.
            flushPending = true;
        }
        else if (!CommonUtils.isEmpty(lineContainer) && currentPath.startsWith(rootTag) &&
                (lineContainer.equals(elementName))) {
            // With a line container, each container end marks a flush, so each container is
            // written separately along with the parent fields collected so far.
            flushPending = true;
        }

        if ((inRow) && (depth < rowDepth - 1)) {
            // Row contains other rows. End it now.
            String child = serializeNodes(groupStack, "");
            if (!CommonUtils.isEmpty(child)) {
                child = "<" + rowTag + "Aggregate>\r\n" + child + "</" + rowTag + "Aggregate>";
            }
            // Unlike the branch in startElement, this serialization has no indent and the field
            // name is path-qualified.
            rows.add(new XmlNode(qualifiedName(rowTag + "Aggregate"), child, nameAttribute));
            groupDepth = 0;
            groupStack.clear();
            inRow = false;
            rowTag = "";
        }

        // Text and name attribute are reset after every end tag so they never carry over to the
        // next element.
        textBuffer = "";
        nameAttribute = "";
    }

    private String qualifiedName(String name) {
        String shortName = stripPrefix(name);

        String fullName = shortName;

        // Example: rootTag "/R", target "Invoice", path "/R/Invoice/BillAddr" and name "City" give
        // "BillAddr_City"; at path "/R/Invoice" the result is just "City".
        if (currentPath.length() > (rootTag + "/" + targetTag).length()) {
            fullName = CommonUtils.replace(currentPath.substring((
                    rootTag + "/" + targetTag).length() + 1), "/", "_") + "_" +
                    shortName;
        }

        return fullName;
    }

    private void addField(String name, String value) {
        addValue(name, value, true);
    }

    private void addValue(String name, String value, boolean manualAdjust) {
        try {
            if (error != null) {
                return;
            }

            // Values are XML-escaped only outside a nested row and for names not ending in
            // "Aggregate", so serialized aggregates keep their markup.
            if (!inRow && !name.endsWith("Aggregate")) {
                value = CommonUtils.escapeXml(value);
            }

            if (manualAdjust) {
                // addField always takes this branch, storing under name + "#"; only LineId is
                // stored under the bare name.
                settings.set(name + "#", value);
            }
            else {
                settings.set(name, value);
            }
        }
        catch (Exception ex) {
            error = ex;
        }
    }

    private void flushRows() {
        try {
            if (error != null) {
                return;
            }

            // Line mode writes one output row per detail line, each repeating all parent fields;
            // the record counts once toward limit and chunk, before any line is checked.
            if (!CommonUtils.isEmpty(lineContainer)) {
                int lineNo = 1;
                String id;
                String type;
                boolean keepLine;
                boolean foundId;
                XmlNode node;
                XmlNode line;
                XmlNode field;
                rowsInChunk++;
                pageIndex++;

                for (int i = 0; i < detailLines.size(); i++) {
                    id = "";
                    type = "Line";
                    foundId = false;
                    keepLine = true;

                    line = (XmlNode) detailLines.elementAt(i);

                    // Parent fields.
                    for (int j = 0; j < rows.size(); j++) {
                        field = (XmlNode) rows.elementAt(j);

                        // The Id field is also stored as the entity name plus "Id", e.g.
                        // "InvoiceId".
                        if (field.name.equals("Id")) {
                            id = field.value;
                            addField(settings.get("entityname") + "Id", id);
                        }

                        addField(field.name, field.value);

                        if (field.name.endsWith("Ref") && (!CommonUtils.isEmpty(field.refName))) {
                            addField(field.name + "_Name", field.refName);
                        }
                    }

                    // Line.
                    for (int j = 0; j < line.children.size(); j++) {
                        node = (XmlNode) line.children.elementAt(j);

                        if (node.name.equals(lineIdTag)) {
                            // With a filter set, a line whose ID differs stops adding its later
                            // fields and is discarded below.
                            if (!CommonUtils.isEmpty(lineIdFilter) &&
                                    !node.value.equals(lineIdFilter)) {
                                keepLine = false;
                            }
                            if (keepLine) {
                                foundId = true;
                                addValue("LineId", node.value, false);
                            }
                        }
                        else if (node.name.endsWith("DetailType") && !CommonUtils.isEmpty(node.value)) {
                            type = node.value;
                            if (type.endsWith("Detail")) {
                                // The type is cut at the first "Detail": "SalesItemLineDetail"
                                // becomes "SalesItemLine".
                                type = type.substring(0, type.indexOf("Detail"));
                            }
                        }

                        if (keepLine) {
                            addField(node.name, node.value);

                            if (node.name.endsWith("Ref") && (!CommonUtils.isEmpty(node.refName))) {
                                addField(node.name + "_Name", node.refName);
                            }
                        }
                    }

                    // Skip lines past the limit or filtered out by line ID.
                    if (((pageIndex > limit) && (limit >= 1)) || (!keepLine)) {
                        // removeValue("*") discards the values already set for this line, so
                        // nothing of it is pushed.
                        settings.getOutput().removeValue("*");
                    }
                    else {
                        if (!foundId) {
                            addValue("LineId", type + " " + lineNo++, false);
                        }

                        // Don't end record if we aren't requesting totals and we have an empty line ID.
                        if ((!foundId) && (hideLineTotals)) {
                            settings.getOutput().removeValue("*");
                        }
                        else {
                            // rows@next is set only when the chunk has just filled and the limit,
                            // if any, has not been reached.
                            if (((pageIndex < limit) || (limit < 1)) &&
                                    (rowsInChunk == chunkSize)) {
                                settings.set("rows@next",
                                        "" + nextPosition);
                            }

                            settings.pushRow();
                            finished = true;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < rows.size(); i++) {
                    XmlNode node = (XmlNode) rows.elementAt(i);

                    addField(node.name, node.value);

                    if (node.name.endsWith("Ref") && (!CommonUtils.isEmpty(node.refName))) {
                        addField(node.name + "_Name", node.refName);
                    }
                }

                // Example: limit 2 from pageIndex 0 pushes the records seen at 0 and 1, and every
                // later record is discarded.
                if ((pageIndex >= limit) && (limit >= 1)) {
                    // Skip over unneeded records when limited.
                    settings.getOutput().removeValue("*");
                }
                else {
                    pageIndex++;

                    rowsInChunk++;
                    // Example: chunk size 500 with no limit sets rows@next on the 500th pushed
                    // record.
                    if (((pageIndex < limit) || (limit < 1)) &&
                            (rowsInChunk == chunkSize)) {
                        settings.set("rows@next", "" + nextPosition);
                    }

                    settings.pushRow();
                    finished = true;
                }
            }
        }
        catch (Exception ex) {
            error = ex;
        }

        // Both buffers are cleared even after an error or a discarded record, so nothing leaks
        // into the next record.
        detailLines.clear();
        rows.clear();
    }

    /**
     * Adds a node at the current open level and descends into it; example: Row, then Addr, then
     * City gives Row → Addr → City with groupDepth 3.
     */
    private void pushGroup(String name) {
        if (groupDepth == 0) {
            groupStack.add(new XmlNode(name));
        }
        else {
            XmlNode current = (XmlNode) groupStack.lastElement();

            // Following last children reaches the open node at level groupDepth, which receives
            // the new child.
            for (int i = 0; i < groupDepth - 1; i++) {
                current = (XmlNode) current.children.lastElement();
            }

            current.children.add(new XmlNode(name));
        }
        groupDepth++;
    }

    /**
     * Only the level count changes; the node stays in the tree for serialization, and the name is
     * not used.
     */
    private void popGroup(String name) {
        groupDepth--;
    }

    /**
     * Writes the nodes as indented XML with CRLF line ends; example: Row with child Name "A" at
     * indent "" gives "<Row>\r\n  <Name>A</Name>\r\n</Row>\r\n".
     */
    private String serializeNodes(Vector nodes, String indent) {
        StringBuilder sb = new StringBuilder();
        XmlNode node;
        String childElements;

        for (int i = 0; i < nodes.size(); i++) {
            node = (XmlNode) nodes.elementAt(i);
            // A "Row" node with no children ends serialization of the whole list, including the
            // nodes after it.
            if ((!CommonUtils.isEmpty(node.name)) && (node.name.equals("Row")) &&
                    (node.children.size() == 0)) {
                break;
            }

            if (!CommonUtils.isEmpty(node.name)) {
                sb.append(indent + "<" + node.name + ">");
            }
            // A node with a value writes only that value; its children are serialized only when
            // the value is empty.
            if (!CommonUtils.isEmpty(node.value)) {
                sb.append(node.value);
            }
            else {
                childElements = serializeNodes(node.children, indent + "  ");
                if (!CommonUtils.isEmpty(childElements)) {
                    sb.append("\r\n" + childElements + indent);
                }
            }
            if (!CommonUtils.isEmpty(node.name)) {
                sb.append("</" + node.name + ">\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * Only the text before the first colon is removed: "ns:Item" becomes "Item".
     */
    private String stripPrefix(String name) {
        if (name.indexOf(":") != -1) {
            return name.substring(name.indexOf(":") + 1);
        }

        return name;
    }

    public void setLineContainer(String value) {
        lineContainer = value;
    }

    public void setLineIdTag(String value) {
        lineIdTag = value;
    }

    /**
     * Must be called before parse to take effect; values below 1 disable the limit.
     */
    public void setLimit(int numRecords) {
        limit = numRecords;
    }

    /**
     * True once any row has been pushed.
     */
    public boolean isFinished() {
        return finished;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
