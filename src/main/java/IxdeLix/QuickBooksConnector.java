package IxdeLix;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper functions for building QuickBooks Online requests and handling their responses.
 */
public class QuickBooksConnector {

  /**
   * MODE_APPEND copies template rows once for each new row. MODE_MATCH_ID merges into the existing
   * row with the same Id.
   */
  public final static int MODE_APPEND = 0;
  public final static int MODE_MATCH_ID = 1;

  /**
   * These names mark elements that may repeat as rows. isNestedElement matches against them
   * exactly and case-sensitively.
   */
  protected static String nestedElementNames = 
      "Address,AppliedTo,CustomField,Email,Line,LinkedTxn,Offering,Phone,TaxLine,WebSite";

  public final static int FETCH_ALL = 0;
  public final static int FETCH_PARTIAL = 1;

  /** production URL */
  public final static String PRODUCTION_URL = "https://quickbooks.api.intuit.com";

  /** sandbox URL */
  public final static String SANDBOX_URL = "https://sandbox-quickbooks.api.intuit.com";

  /** QuickBooksHttpClient to communicate with */
  protected QuickBooksHttpClient httpClient = new QuickBooksHttpClient();

  /** Authentication provider */
  protected IntuitOAuthSession authProvider = null;

  /** Configuration settings */
  protected OperationContext settings;

  /** XMLParsing helpers */
  protected XmlDocument xmlDocument = new XmlDocument();
  
  /**
   * Constructor sets some default settings.
   * */
  protected QuickBooksConnector() {
    httpClient.setConfig("UsePlatformSecurityAPI=true");
    httpClient.setTimeout(0L);
  }

  /**
   * Configures the firewall of the http connection when the
   * {@link ConnectionConstants#FIREWALL_HOST} parameter is set.
   * 
   * @exception AdoQbposException thrown if there is an error configuring the firewall
   * */
  protected void configureFirewall() throws AdoQbposException {
    if (!CommonUtils.isEmpty(settings.get(ConnectionConstants.FIREWALL_HOST))) {
      String firewallType = settings.get(ConnectionConstants.FIREWALL_TYPE);
      // The type is read only when a host is set, and it must then be non-null. An unrecognised
      // type leaves the client's firewall type unchanged.
      if (firewallType.equalsIgnoreCase("none"))
        httpClient.setFirewallType(ConnectionConstants.FIREWALL_NONE);
      else if (firewallType.equalsIgnoreCase("tunnel"))
        httpClient.setFirewallType(ConnectionConstants.FIREWALL_TUNNEL);
      else if (firewallType.equalsIgnoreCase("socks4"))
        httpClient.setFirewallType(ConnectionConstants.FIREWALL_SOCKS4);
      else if (firewallType.equalsIgnoreCase("socks5"))
        httpClient.setFirewallType(ConnectionConstants.FIREWALL_SOCKS5);
      httpClient.setFirewallHost(settings.get(ConnectionConstants.FIREWALL_HOST));
      httpClient.setFirewallPort(CommonUtils.getSetting(settings, ConnectionConstants.FIREWALL_PORT, "twitterops"));
    }
  }

  /**
   * Configures the proxy of the http connection when the
   * {@link ConnectionConstants#PROXY_SERVER} parameter is set.
   * 
   * @exception AdoQbposException thrown if there is an error configuring the proxy.
   * */
  protected void configureProxy() throws AdoQbposException {
    if (!CommonUtils.isEmpty(settings.get(ConnectionConstants.PROXY_SERVER))) {
      // The reset runs before any new value is applied, so it cannot undo them.
      httpClient.resetProxy();
      httpClient.setProxyServer(settings.get(ConnectionConstants.PROXY_SERVER));
      httpClient.setProxyPort(CommonUtils.toInt(settings.get(ConnectionConstants.PROXY_PORT)));
      httpClient.setProxyUser(settings.get(ConnectionConstants.PROXY_USER));
      httpClient.setProxyPassword(settings.get(ConnectionConstants.PROXY_PASSWORD));
      httpClient.setProxyAuthScheme(parseAuthScheme(settings.get(ConnectionConstants.PROXY_AUTH_SCHEME)));
      httpClient.setProxySslMode(parseProxySslMode(settings.get(ConnectionConstants.PROXY_SSL_MODE)));
    }
  }

  /**
   * Parses the authentication scheme.
   * 
   * @param value the authentication scheme
   * 
   * @return the parsed authentication scheme
   * */
  private static int parseAuthScheme(String value) {
    int authScheme = 0;
    // The value must not be null. Matching ignores case, and an unrecognised scheme gives 0.
    value = value.toLowerCase();
    if (value.equals("digest"))
      authScheme = 1;
    else if (value.equals("proprietary"))
      authScheme = 2;
    else if (value.equals("none"))
      authScheme = 3;
    else if (value.equals("ntlm"))
      authScheme = 4;

    return authScheme;
  }

  /**
   * Parses the proxy SSL mode, either Always, Never, or Tunnel.
   * 
   * @param value the proxy SSL mode
   * 
   * @return the parsed proxy SSL mode
   * */
  private static int parseProxySslMode(String value) {
    int sslMode = 0;

    // The value must not be null. Matching ignores case, and an unrecognised mode gives 0.
    value = value.toLowerCase();
    if (value.equals("always"))
      sslMode = 1;
    else if (value.equals("never"))
      sslMode = 2;
    else if (value.equals("tunnel"))
      sslMode = 3;

    return sslMode;
  }

  /**
   * Basic initialization on the http connection.
   * 
   * @exception AdoQbposException
   * */
  protected void initSession(boolean requireToken) throws AdoQbposException {
    String recordFile = settings.get("recordtofile");
    if (!CommonUtils.isEmpty(recordFile))
      httpClient.setConfig("RecordToFile=\"" + recordFile + "\"");

    httpClient.setConfig("UserAgent=" + ConnectionConstants.USER_AGENT);

    if (requireToken) {
      String token     = settings.get("token");
      String secretKey = settings.get("secret_key");

      // The auth provider is created before the token check, so it is already set when the check
      // throws.
      authProvider = new IntuitOAuthSession(settings);

      if (CommonUtils.isEmpty(token) || CommonUtils.isEmpty(secretKey))
        throw new ConnectorError("A token/secret_key must be specified.");
    } else {
      authProvider = new IntuitOAuthSession(settings);
    }
    httpClient.setConfig("SSLIncludeCertChain=True");

    if (CommonUtils.toBoolean(settings.get("UseManagedSecurityAPI"), false))
      httpClient.setConfig("UseManagedSecurityAPI=true");
  }

  /**
   * Throws an error containing the http result details.
   * 
   * @exception AdoQbposException
   * */
  protected void throwHttpError() throws AdoQbposException {
    String errorMsg = "";
    if (httpClient.getResponseBody() != null) {
      String content = decodeUtf8(httpClient.getResponseBody());
      if (!CommonUtils.isEmpty(content))
        errorMsg = " - error message: " + extractFaultMessage(content);
    }
    // The message reads like "status code: 401 - error message: ...". The suffix is left out when
    // the body is absent or empty.
    throw new AdoQbposException("quickbooks:http_status", "status code: " + parseStatusCode() + errorMsg);
  }

  protected String extractFaultMessage(String content) {
    String errorMessage = "";
    try {
      // A separate document is used so the shared xmlDocument, which parseXmlValue reads from,
      // keeps its current content.
      XmlDocument xmlDocument = new XmlDocument();

      xmlDocument.setChunk(null);
      xmlDocument.setBuildDom(true);
      xmlDocument.setLenient(true);

      xmlDocument.parse(content);
      if (xmlDocument.pathExists("/IntuitResponse/Fault/Error/Message")) {
        xmlDocument.selectPath("/IntuitResponse/Fault/Error/Message");
        errorMessage = xmlDocument.getText();
      }
      // When the fault has both elements, Detail wins over Message. Any parse failure leaves the
      // result as "".
      if (xmlDocument.pathExists("/IntuitResponse/Fault/Error/Detail")) {
        xmlDocument.selectPath("/IntuitResponse/Fault/Error/Detail");
        errorMessage = xmlDocument.getText();
      }
    } catch (Exception ex) {
    }

    return errorMessage;
  }

  protected String decodeUtf8(byte[] content) {
    try {
      // Every Java platform must support UTF-8, so the fallback "" is not reached in practice.
      return new String(content, "UTF-8");

    } catch (UnsupportedEncodingException e) {
    }
    return "";
  }

  /**
   * Parses the http status code.
   * 
   * @return the http status code, or 0 if it cannot be parsed.
   * */
  protected int parseStatusCode() {
    String statusLine = httpClient.getStatusLine();
    int statusCode = 0;
    try {
      StringTokenizer tokenizer = new StringTokenizer(statusLine);
      // skip the http version
      tokenizer.nextToken();
      // A status line such as "HTTP/1.1 404 Not Found" gives 404. A null line or one with fewer
      // than two tokens gives 0.
      statusCode = CommonUtils.toInt(tokenizer.nextToken());
    } catch (Exception ex) {
    }

    return statusCode;
  }

  /**
   * Returns the text of the element at the given XPath of the current document.
   * 
   * @param xpath the XPath of the element
   * 
   * @return the element text, or an empty string on error
   * */
  protected String parseXmlValue(String xpath) {
    try {
      xmlDocument.selectPath(xpath);
      return xmlDocument.getText();
    } catch (Exception ex) {

      return "";
    }
  }

  /**
   * Determines whether the passed elementname is potentially a nested object or a single element.
   * 
   * @param elementName the name of the element
   * 
   * @return true if the element is a nested type
   * */
  protected boolean isNestedElement(String elementName) {
    // The "#" suffix is stripped only when it follows at least one character, so "Line#2" is
    // checked as "Line". The match is exact and case-sensitive.
    if (elementName.indexOf("#") > 0)
      elementName = elementName.substring(0, elementName.indexOf("#"));
    boolean nested = false;
    String[] nestedElements = nestedElementNames.split(",");
    for (int x = 0; x < nestedElements.length; x++) {
      if (elementName.equals(nestedElements[x])) {
        nested = true;
        break;
      }
    }
    return nested;
  }

  /**
   * Formats a date time value as a string.
   * 
   * @param value the date time to format
   * 
   * @return the date formatted as a <code>String</code>.
   * @exception AdoQbposException
   * */
  protected String formatDateTime(String value) throws AdoQbposException {
    if (CommonUtils.isEmpty(value))
      return "";
    return DateFormatter.parse(value).format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  }

  /**
   * Formats a date value as a string.
   * 
   * @param value the date to format
   * 
   * @return the date formatted as a <code>String</code>.
   * @exception AdoQbposException
   * */
  protected String formatDate(String value) throws AdoQbposException {
    if (CommonUtils.isEmpty(value))
      return "";
    return DateFormatter.parse(value).format("yyyy-MM-dd");
  }

  protected String buildIncludeTags(String entityName) throws AdoQbposException {
    StringBuilder includeTags = new StringBuilder();
    if (!CommonUtils.isEmpty(settings.get("includecolumns"))) {
      // "_" is turned into "/" before the checks below, so only top-level column names such as
      // "Address" get expanded.
      String[] requestedColumns = CommonUtils.replace(settings.get("includecolumns"), "_", "/").split(",");
      for (int i = 0; i < requestedColumns.length; i++) {
        // Skip the entity id column
        if (requestedColumns[i].toLowerCase().equals(settings.get("entityname").toLowerCase()+ "id"))
            continue;
        
        // Strip the Aggregate suffix from aggregate columns
        if (requestedColumns[i].endsWith("Aggregate")) {
          requestedColumns[i] = requestedColumns[i].substring(0, requestedColumns[i].length() - "Aggregate".length());
        }
        
        // Nested elements are expanded into their sub-columns
        if (requestedColumns[i].equals("Address") || requestedColumns[i].equals("CustomField") || requestedColumns[i].equals("Email")
            || requestedColumns[i].equals("Phone") || requestedColumns[i].equals("TaxLine") || requestedColumns[i].equals("WebSite")) {
          String nestedColumns = getNestedColumns(entityName, requestedColumns[i]).replace("_", "/");
          String[] ncColumns = nestedColumns.split(",");
          for (int x = 0; x < ncColumns.length; x++) {
            // For example, entity "Customer" with "Address" produces tags like
            // "Customer/Address/Line1".
            includeTags.append("  <IncludeTagElements>" + entityName + "/" + ncColumns[x] + "</IncludeTagElements>\r\n");
          }
        } else {
          // Line items skip the "<entity>Id" column
          if (settings.get("objecttype").equals("IPPLineItem") && requestedColumns[i].equals(entityName + "Id")) {
            continue;
          }
          includeTags.append("  <IncludeTagElements>" + entityName + "/" + requestedColumns[i] + "</IncludeTagElements>\r\n");
        }
      }
    }
    return includeTags.toString();
  }
  
  protected String getNestedColumns(String entityName, String columnName) {
    return buildColumnList(entityName, columnName, "");
  }
  
  protected String buildColumnList(String entityName, String columnName, String prefix) {
    String columnList = "";
    
    // Nested aggregate elements				  
    if (columnName.equals("Address")) {
      columnList = prefix + "Address_Id," +   prefix + "Address_Line1," + 
          prefix + "Address_Line2," + prefix + "Address_Line3," + prefix + "Address_Line4," + 
          prefix + "Address_Line5," +        prefix + "Address_City," +        prefix + "Address_Country," + 
          prefix + "Address_CountryCode," + prefix + "Address_CountrySubDivisionCode," + 
          prefix + "Address_PostalCode," +  prefix + "Address_PostalCodeSuffix," + 
          prefix + "Address_GeoCode," + prefix + "Address_DateLastVerified," + prefix + "Address_Default," + 
          prefix + "Address_Tag";
    } else if (columnName.equals("CustomField")) {
      columnList = prefix + "CustomField_DefinitionId," +  prefix + "CustomField_Name";
    } else if (columnName.equals("Email")) {
      columnList = prefix + "Email_Id," + prefix + "Email_Address," + prefix + "Email_DateLastVerified," + 
          prefix + "Email_Default," + prefix + "Email_Tag";
    } else if (columnName.equals("Phone")) {
      columnList = prefix + "Phone_Id," +            prefix + "Phone_DeviceType," + 
          prefix + "Phone_CountryCode," +  prefix + "Phone_AreaCode," + prefix + "Phone_ExchangeCode," + 
          prefix + "Phone_Extension," + prefix + "Phone_FreeFormNumber," +    prefix + "Phone_PIN," + 
          prefix + "Phone_DateLastVerified," + prefix + "Phone_Default," + prefix + "Phone_Tag";
    } else if (columnName.equals("Offering")) {
      columnList = prefix + "Offering_OfferingId," +  prefix + "Offering_OfferingName,"  + 
          prefix + "Offering_ActivationDate," +     prefix + "Offering_TrialExpiryDate," + 
          prefix + "Offering_CancelationDate," +  prefix + "Offering_Seats," + 
          prefix + "Offering_SeatType";
    } else if (columnName.equals("TaxLine")) {
      columnList = prefix + "TaxLine_Id," + prefix + "TaxLine_LineNum," + prefix + "TaxLine_Description," +  
          prefix + "TaxLine_Amount," + prefix + "TaxLine_DetailType," + prefix + "TaxLine_CustomField_DefinitionId," + 
          prefix + "TaxLine_CustomField_Name," + prefix + "TaxLine_TaxLineDetail_TaxRateRef," + 
          prefix + "TaxLine_TaxLineDetail_PercentBased," + prefix + "TaxLine_TaxLineDetail_TaxPercent," + 
          prefix + "TaxLine_TaxLineDetail_TaxInclusiveAmount," + prefix + "TaxLine_TaxLineDetail_OverrideDeltaAmount," + 
          prefix + "TaxLine_TaxLineDetail_NetAmountTaxable";
    } else if (columnName.equals("WebSite")) {
      columnList = prefix + "WebSite_Id," + prefix + "WebSite_URI," + prefix + "WebSite_DateLastVerified," + prefix + "WebSite_Default," + prefix + "WebSite_Tag";
    } 
    return columnList;
  }
  
  private XmlNode cloneNode(XmlNode node) {
    // Only name, value, refName, nested and the children are copied, deeply. On the copy,
    // attributes, kind, fieldName and path start empty.
    XmlNode newNode = new XmlNode(node.name, node.value, node.refName);
    newNode.nested = node.nested;
    
    for( int i = 0; i < node.children.size(); i++)  {
      newNode.children.add(cloneNode((XmlNode)node.children.elementAt(i)));
    }

    return newNode;
  }
  
  /**
   * Merges the set of column and property nodes that take the same path
   * 
   * @param originalNodes the original nodes
   * @param nodesToMerge the nodes to insert or update in the original nodes
   * @param mode either MODE_APPEND or MODE_MATCH_ID
   * 
   * @exception AdoQbposException
   * */
  protected void mergeNodes(Vector originalNodes, Vector nodesToMerge, int mode) throws AdoQbposException {
    for (int i = 0; i < nodesToMerge.size(); i++) {
      for (int x = 0; x < originalNodes.size(); x++ ) {
        XmlNode nodeToMerge = ((XmlNode)nodesToMerge.elementAt(i));
        XmlNode originalNode = (XmlNode)originalNodes.elementAt(x);
        // Check if the nodes can be merged
        if (nodeToMerge.name.equals(originalNode.name)) {
          // Does it have children? If so use recursion to check them too
          if ((nodeToMerge.children.size() > 0 || nodeToMerge.attributes.size() > 0) && !nodeToMerge.nested) {
            mergeNodes(originalNode.children, nodeToMerge.children, mode);
            mergeNodes(originalNode.attributes, nodeToMerge.attributes, mode);
            if(nodeToMerge.kind.equals("reference")){
              originalNode.value = nodeToMerge.value;
              originalNode.kind = nodeToMerge.kind;
            }
            break;
          } else if (nodeToMerge.children.size() > 0 && nodeToMerge.nested) {
            // Else it is a placeholder and we can add this as a clone of the original node
            if(mode == MODE_APPEND){
              // While the name is the same make copies of this object with new data
              while(nodeToMerge.name.equals(originalNode.name)){
                XmlNode newNode = cloneNode(originalNode);
                // Merge node replacing child values
                mergeNodes(newNode.children, nodeToMerge.children, mode);
                originalNodes.add(x++, newNode);
                // The run consumes following nodes to merge as long as they share the template's
                // name. On the last node, x is pushed to the end so the outer scan also stops.
                if((i+1) < nodesToMerge.size()) {
                  nodeToMerge = ((XmlNode)nodesToMerge.elementAt(++i));
                }else{
                  //Exit Loop
                  x = originalNodes.size();
                  break;
                }
              }
            } else if(mode == MODE_MATCH_ID){
              // Rows are matched by their first child only, so both the row to merge and every
              // same-named original row must have the Id as their first child.
              XmlNode idNodeToMerge = (XmlNode)nodeToMerge.children.get(0);
              boolean matched = false;
              // While the name is the same look for the row with the same Id
              while(nodeToMerge.name.equals(originalNode.name)){
                XmlNode idNode = (XmlNode)originalNode.children.get(0);
                // Check if the Id's match, if so merge the items children
                if(idNodeToMerge.name.equals(idNode.name) && idNodeToMerge.value.equals(idNode.value)){
                  matched = true;
                  mergeNodes(originalNode.children, nodeToMerge.children, mode);
                  x = originalNodes.size();
                  break;
                } else {
                  // If the Ids don't match and there are more rows to check
                  if((x+1) < originalNodes.size()) {
                    originalNode = ((XmlNode)originalNodes.elementAt(++x));
                  } else {
                    // If we reached the end of the row set and wanted to match Id but nothing matched throw error
                    throw new AdoQbposException("500", "Unable to match Id " + idNodeToMerge.value + " with an existing Id in QuickBooks!");
                  }
                }
              }
              // If we couldn't match this row by id, we need to append it to the original list of nodes...
              if(!matched){
                originalNodes.insertElementAt(nodeToMerge, x++);
              }
            }
          } else {
            // It doesn't have children we can simply set the value
            originalNode.value = nodeToMerge.value;
            originalNode.kind = nodeToMerge.kind;
            break;
          }
        }
      }
    }
  }

  /**
   * Cleans up node names that have a # in the name.
   * 
   * @param originalNodes the original nodes
   * 
   **/
  protected void cleanNodeNames(Vector originalNodes) {
    for (int i = 0; i < originalNodes.size(); i++) {
      XmlNode node = (XmlNode)originalNodes.elementAt(i);
      cleanNodeNames(node.children);
      // Names like "Line#2" are cut back to "Line" only after insertNodePath has built them. The
      // suffix keeps numbered rows apart while building, and the rename lets mergeNodes match them
      // against the template row named "Line".
      if(node.name.indexOf("#") > 0) {
        String name = node.name;
        node.name = name.substring(0, name.indexOf("#"));
      }
    }
  }

  /**
   * Inserts a new node into the set of original nodes at the path specified. Splits by '_' to get
   * the node path.
   * 
   * @param originalNodes the original nodes
   * @param path the path to insert at
   * @param value the value of the last (leaf) node
   * @param kind : this indicates the type of qbpos element this node represents
   * */
  protected void insertNodePath(Vector originalNodes, String[] path, String value, String kind) {
    // Paths are matched by exact node name. An empty path inserts nothing, because the value lands
    // on a node that is never added.
    Vector nodeList = originalNodes;
    XmlNode node = new XmlNode();
    for (int i = 0; i < path.length; i++) {
      node = new XmlNode();
      for (int x = 0; x < nodeList.size(); x++) {
        // There is no break here, so when several nodes at this level share the name, the last one
        // is reused.
        if (path[i].equals(((XmlNode)nodeList.elementAt(x)).name)) {
          node = ((XmlNode)nodeList.elementAt(x));
        }
      }
      if (CommonUtils.isEmpty(node.name)) {
        node = new XmlNode();
        node.name = path[i];
        node.nested = isNestedElement(path[i]);
        node.kind = kind;
        nodeList.add(node);
      }

      // For attribute paths the final segment goes into the parent's attribute list. For example,
      // "CurrencyRef_name" with kind "attr" becomes attribute name on CurrencyRef.
      if (kind.equals("attr") && (i == (path.length - 2))) {
        nodeList = node.attributes;
      } else {
        nodeList = node.children;
      }
    }
    // Only the leaf gets the value. Intermediate nodes that are created here take the same kind as
    // the leaf.
    node.value = value;
  }

  protected String buildUpdateXml(XmlResponseParser responseParser) throws AdoQbposException {
    StringBuilder xml = new StringBuilder();
    String[] requestedColumns = CommonUtils.split(settings.get("includecolumns"), ",");

    // Transform any aggregate columns
    StringBuilder tempColumnList = new StringBuilder();
    for (int i = 0; i < requestedColumns.length; i++) {
      if (requestedColumns[i].endsWith("Aggregate")) {
        // For example, "Customer_AddressAggregate" gives the prefix "Customer_" and the column
        // "Address", which expands to "Customer_Address_Id,Customer_Address_Line1,...". An unknown
        // name expands to "".
        String columnName = requestedColumns[i].substring(0, requestedColumns[i].indexOf("Aggregate"));
        // Get prefix by finding the last occurance of _
        String prefix = "";
        if (columnName.indexOf("_") > 0) {
          prefix = columnName.substring(0, columnName.lastIndexOf("_")+1);
          columnName = columnName.substring(columnName.lastIndexOf("_")+1, columnName.length());
        }
        // Transform the aggregate column name into a string of its elements
        requestedColumns[i] = buildColumnList(settings.get("entityname"), columnName, prefix);
      }
      tempColumnList.append(requestedColumns[i] + ",");
    }
    
    // Concatenate aggregate element columns to the list of columns
    requestedColumns = CommonUtils.split(tempColumnList.toString(), ",");
    Vector xmlNodes = new Vector();
    for (int i = 0; i < requestedColumns.length; i++) {
      insertNodePath(xmlNodes, CommonUtils.split(requestedColumns[i], "_"), "", "");
    }
    mergeNodes(xmlNodes, responseParser.getRows(), MODE_APPEND);

    // Overwrite any nodes that have been passed in with properties
    Vector properties = new Vector();
    for (int i = 0; i < settings.getArrayCount("property"); i++) {
      String propertyName = settings.getArrayValue("property", i);
      String propertyValue = settings.getArrayValue("propertyvalue", i);
      String propertyType = settings.getArrayValue("propertytype", i);

      // If it is an aggregate type we need to first remove the childnodes
      if (propertyType.toUpperCase().equals("AGGREGATE")) {
        
        // Remove Aggregate at the end of any aggregate columns
        if (propertyName.indexOf("Aggregate") > 0) {
          propertyName = propertyName.substring(0, propertyName.indexOf("Aggregate"));
        }
        
        // Wrap the aggregate column in a root element for manipulation, then remove when merging
        propertyValue = propertyValue.replace("<Row>", "<" + propertyName + ">");
        propertyValue = propertyValue.replace("</Row>", "</" + propertyName + ">");
        propertyValue = "<Root>" + propertyValue + "</Root>";
        
        // Make sure there are not more than one of these nodes, keeping the last one
        int matchIndex = -1;
        for(int x = 0; x < xmlNodes.size(); x++) {
          XmlNode tempNode = (XmlNode)xmlNodes.elementAt(x);
          if(tempNode.name.equals(propertyName)) {
            if(matchIndex > -1){
              xmlNodes.removeElementAt(matchIndex);
              x--;
            }
            matchIndex = x;
          } 
        }
        if(matchIndex > -1){
          // Remove values from parent node if we have found them
          XmlNode tempNode = (XmlNode)xmlNodes.elementAt(matchIndex);
          tempNode.children.clear();
          tempNode.value = "";
        }
        
        // Load using the parser and merge after old nodes have been cleared
        XmlResponseParser tempParser = new XmlResponseParser(settings);
        tempParser.parse("", "Root", propertyValue);
        mergeAggregate(xmlNodes, tempParser.getRows(), propertyName);
      }
      
      String path = propertyName;
      // Convert to nested attribute format if it is a nested field
      if (propertyName.indexOf("#") > 0) {
        String[] subPath = CommonUtils.split(propertyName.substring(0, propertyName.indexOf("#")), "_");
        path = "";
        for (int x = 0; x < subPath.length; x++) {
          if (x > 0)
            path += "_";
          path += subPath[x];
          if (isNestedElement(subPath[x])) {
            path += propertyName.substring(propertyName.indexOf("#"));
            // The row prefix is inserted first so the row node is created with kind "aggregate".
            // Otherwise it would take the property's type on the leaf insert.
            insertNodePath(properties, path.split("_"), "", "aggregate");
          }
        }
      }
      if (!propertyType.toUpperCase().equals("AGGREGATE")) {
        insertNodePath(properties, path.split("_"), propertyValue, propertyType);
      }
    }
    cleanNodeNames(properties);
    // Properties are merged by Id so that an update touches the existing row with that Id, whereas
    // query filters use append mode.
    mergeNodes(xmlNodes, properties, MODE_MATCH_ID);
    xml.append(serializeNodes(xmlNodes, "    "));
    return xml.toString();
  }

  protected String buildQueryXml() throws AdoQbposException {
    StringBuilder xml = new StringBuilder();
    String[] requestedColumns = CommonUtils.split(settings.get("includecolumns"), ",");
    // Transform any aggregate columns
    StringBuilder tempColumnList = new StringBuilder();
    for (int i = 0; i < requestedColumns.length; i++) {
      if (requestedColumns[i].endsWith("Aggregate")) {
        String columnName = requestedColumns[i].substring(0, requestedColumns[i].indexOf("Aggregate"));
        // Get prefix by finding the last occurance of _
        String prefix = "";
        if (columnName.indexOf("_") > 0) {
          prefix = columnName.substring(0, columnName.lastIndexOf("_")+1);
          columnName = columnName.substring(columnName.lastIndexOf("_")+1, columnName.length());
        }  
        
        // Transform the aggregate column name into a string of its elements
        requestedColumns[i] = buildColumnList(settings.get("entityname"), columnName, prefix);
      }
      tempColumnList.append(requestedColumns[i] + ",");
    }

    // Concatenate aggregate element columns to the list of columns
    requestedColumns = CommonUtils.split(tempColumnList.toString(), ",");
    Vector xmlNodes = new Vector();
    for (int i = 0; i < requestedColumns.length; i++) {
      // Columns containing a '.' describe attributes
      String type = "";
      // A "." marks the last segment as an attribute. For example, "CurrencyRef.name" becomes the
      // attribute name on CurrencyRef.
      if (requestedColumns[i].contains(".")) {
        type = "attr";
        requestedColumns[i] = requestedColumns[i].replace(".", "_");
      }
      insertNodePath(xmlNodes, CommonUtils.split(requestedColumns[i], "_"), "", type);
    }

    // Parse filters
    Vector filters = new Vector();
    for (int i = 0; i < settings.getArrayCount("property"); i++) {
      String propertyName = settings.getArrayValue("property", i);
      String propertyValue = settings.getArrayValue("propertyvalue", i);
      String propertyType = settings.getArrayValue("propertytype", i);

      if (propertyType.toUpperCase().equals("GUID")) {
        // Strip any modifiers from the value
        if (propertyValue.indexOf("|") > 0 && !propertyValue.endsWith("|")) {
          propertyValue = propertyValue.substring(0, propertyValue.indexOf("|"));
        }
      } else if (propertyType.toUpperCase().equals("AGGREGATE")) {
        // Remove Aggregate at the end of any aggregate columns
        if (propertyName.indexOf("Aggregate") > 0) {
          propertyName = propertyName.substring(0, propertyName.indexOf("Aggregate"));
        }
        
        // Wrap the aggregate column in a root element for manipulation, then remove when merging
        propertyValue = propertyValue.replace("<Row>", "<" + propertyName + ">");
        propertyValue = propertyValue.replace("</Row>", "</" + propertyName + ">");
        propertyValue = "<Root>" + propertyValue + "</Root>";
        // Load using the parser and merge
        XmlResponseParser tempParser = new XmlResponseParser(settings);
        tempParser.parse("", "Root", propertyValue);
        mergeAggregate(xmlNodes, tempParser.getRows(), propertyName);
      }
      String path = propertyName;
      if (propertyName.indexOf("#") > 0) {
        String[] subPath = CommonUtils.split(propertyName.substring(0, propertyName.indexOf("#")), "_");
        path = "";
        for (int x = 0; x < subPath.length; x++) {
          if (x > 0)
            path += "_";
          path += subPath[x];
          if (isNestedElement(subPath[x])) {
            path += propertyName.substring(propertyName.indexOf("#"));
            // Same index move as in buildUpdateXml. For example, "Line_Amount#2" becomes the path
            // "Line#2_Amount", with the "Line#2" row created as kind "aggregate".
            insertNodePath(filters, path.split("_"), "", "aggregate");
          }
        }
      }
      if (!propertyType.toUpperCase().equals("AGGREGATE")) {
        insertNodePath(filters, path.split("_"), propertyValue, propertyType);
      }
    }
    cleanNodeNames(filters);
    mergeNodes(xmlNodes, filters, MODE_APPEND);
    xml.append(serializeNodes(xmlNodes, "    "));
    return xml.toString();
  }

  private String serializeNodes(Vector originalNodes, String padding) {
    StringBuilder xml = new StringBuilder();

    for (int i = 0; i < originalNodes.size(); i++) {
      StringBuilder element = new StringBuilder();
      XmlNode node = (XmlNode)originalNodes.elementAt(i);

      // A node with no name writes no tags of its own. Its children appear in the output one
      // indent level deeper than the nameless node.
      if (!CommonUtils.isEmpty(node.name)) {
        // Write the opening tag
        element.append(padding + "<" + node.name);

        // Loop through and add any attributes
        for (int a = 0; a < node.attributes.size(); a++) {
          XmlNode attribute = (XmlNode)node.attributes.elementAt(a);
          element.append(" " + attribute.name + "=\"" + CommonUtils.escapeXml(attribute.value) + "\"");
        }

        element.append(">");
      }

      // If we have a value append it
      if (!CommonUtils.isEmpty(node.value)) {
        element.append(CommonUtils.escapeXml(node.value));
        // Else add any children
      } else {
        // Recurse through any children
        String childElements = serializeNodes(node.children, padding + "  ");
        // An element with neither a value nor children is dropped entirely
        if (!CommonUtils.isEmpty(childElements)) {
          element.append("\r\n" + childElements + padding);
        }else{
          element = new StringBuilder();
        }
      }

      // Close off the element
      if (!CommonUtils.isEmpty(node.name) && element.length() > 0) {
        element.append("</" + node.name + ">\r\n");
      }
      xml.append(element);
    }

    return xml.toString();
  }

  
  /**
   * Formats column as required by query, removing placeholders and formatting characters.
   */
  protected String formatColumnValue(String columnName, String value, String columnType) {
    if (columnType.toUpperCase().equals("DATE")) {
      value = CommonUtils.formatDate(value, "yyyy-MM-dd");
    } else if (columnType.toUpperCase().equals("AGGREGATE")) {
      // Remove the # suffix from the column name
      int pos = columnName.indexOf("#");
      if (pos > -1)
        columnName = columnName.substring(0, pos);

      // Strip out aggregate elements
      int startPos = value.indexOf("<" + columnName + ">");
      int endPos = value.indexOf("</" + columnName + ">");
      if (startPos > -1 && endPos > -1) {
        // The offset skips the "<", the name and the ">". Only the text between the first opening
        // tag and the first closing tag is kept.
        value = value.substring(startPos + columnName.length() + 2, endPos);
      }

      // Remove Aggregate from the Row element of aggregate columns
      columnName = CommonUtils.replace(columnName, "Aggregate", "");

      // Rename the Row elements after the column
      value = CommonUtils.replace(value, "<Row>", "<" + columnName + ">");
      value = CommonUtils.replace(value, "</Row>", "</" + columnName + ">");
    }
    return value;
  }
  
  
  private void mergeAggregate(Vector origNodes, Vector nodesToAdd, String path) throws AdoQbposException {
    boolean handled = false;
    Vector origChildren = null;
    Vector newChildren = null;
    String element = path;
    String child = "";
    if (path.indexOf("_") > 0) {
      element = path.substring(0, path.indexOf("_"));
      child = path.substring(path.indexOf("_") + 1, path.length());
    }

    // With no "_" left in the path, the matching node is replaced in place by all parsed rows,
    // keeping their order.
    for (int i = 0; i < origNodes.size(); i++) {
      XmlNode xmlNode = (XmlNode)origNodes.elementAt(i);
      if (element.equals(xmlNode.name)) {
        if (child.equals("")) {
          origNodes.removeElementAt(i);
          for (int x = 0; x < nodesToAdd.size(); x++) {
            origNodes.add(i++, nodesToAdd.elementAt(x));
          }
        } else {
          origChildren = xmlNode.children;
        }
        handled = true;
        break;
      }
    }

    // For a nested path, find the matching node among the nodes to add
    if (!child.equals("") && handled) {
      handled = false;
      for (int i = 0; i < nodesToAdd.size(); i++) {
        XmlNode xmlNode = (XmlNode)nodesToAdd.elementAt(i);
        if (element.equals(xmlNode.name)) {
          newChildren = xmlNode.children;
        }
      }
    }

    if (origChildren != null && newChildren != null) {
      handled = true;
      mergeAggregate(origChildren, newChildren, child);
    }

    // This is thrown when no node along the path matches by name, at any level of the recursion.
    if (!handled) {
      throw new ConnectorError("Unable to recognize Aggregate column. Please verify that the scheme fits the QuickBooks Online model.");
    }
  }
  
  /**
   * Writes a log entry to the log file given by the logfile setting.
   * 
   * @param entry the message to write to the log
   * 
   * @exception AdoQbposException
   * */
  public void logDebug(String entry) throws AdoQbposException {
    writeLogEntry(settings, entry, settings.get("logfile"));
  }
  
  /**
   * Writes a log entry and its source to the log file given by the logfile setting.
   * 
   * @param source the source of the log message
   * @param entry the message to write to the log
   * 
   * @exception AdoQbposException
   * */
  public void logDebugWithSource(String source, String entry) throws AdoQbposException {
    // The entry is written first and the source second, both at level 2, and only when a logfile
    // is set.
    if (!CommonUtils.isEmpty(settings.get("logfile"))) {
      writeLogEntry(settings, entry, settings.get("logfile"));
      LogFile.lookup(settings.get("logfile")).log(2, source);
    }
  }
  
  /**
   * Writes a log entry to the log file specified.
   * 
   * @param context the operation context
   * @param line the message to write to the log
   * @param fileName the logfile to write the log entry to
   * 
   * @exception AdoQbposException
   * */
  public void writeLogEntry(OperationContext context, String line, String fileName) throws AdoQbposException {
    if (!CommonUtils.isEmpty(fileName)) {
      // log with level 2
      LogFile.lookup(fileName).log(2, line);
    }
  }
  
  protected int getDefaultPort() {
    return -1;
  }


  public static String AUTH_INPUTS =
      "<input name='user' desc='The user name to authenticate with. Either user/password or token/secret_key must be specified.' source='twitter_user'/>"
          + "<input name='password' style='password' desc='The password to authenticate with. Either user/password or token/secret_key must be specified.' source='twitter_password' />"
          + "<input name='token' desc='The XAuth Token. Get from Auth Ops. Either user/password or token/secret_key must be specified.'  source='twitter_token'/>"
          + "<input name='secret_key' desc='The XAuth Secret Key. Get from Auth Ops. Either user/password or token/secret_key must be specified.'  source='twitter_secretkey'/>"
          + "<input name='oauth_client_id' desc='The consumer key for your twitter app.'/>"
          + "<input name='oauth_client_secret' desc='The consumer secret key for your twitter app.'/>";

  public static String CONNECTION_INPUTS = 
      "<input name='realmid' desc='The RealmId of the company file being used.' required='true' />" + 
      "<input name='usesandbox' desc='A boolean indicating if you are using a sandbox account or not.' default='false' />" + 
      "<input name='objectid#' desc='The Id of the object being used. This may be an array of objectid's if used with a SELECT statement.' />";

  
  public static String NAMESPACE_DECLARATION = "<ns prefix=qb name=http://www.rssbus.com/ns?QuickBooksOps/v1/>";

  public static String LOGGING_INPUTS = "<input name='recordtofile' desc='A file to record all http traffic to.' />"
          + ConnectionConstants.LOG_INPUT + ConnectionConstants.FIREWALL_INPUTS
          + ConnectionConstants.PROXY_INPUTS + ConnectionConstants.SSL_INPUTS + ConnectionConstants.TIMEOUT_INPUT + ConnectionConstants.CONFIG_INPUT
          + "<input name='verbosity'      desc='An integer describing the level of logging detail to use.'/>";
  
  public static String QUERY_INPUTS = "<input name='cdcasof' desc='A datetime to retrieve only elements that have been created or updated via the Data Service since the specified time. This date does not apply to elements created or updated via QuickBooks Desktop since the time.'/>" +
      "<input name='includecolumns' desc='A comma separated list of the columns that should be included in the response. These fields are case sensitive, although _s may be used in place of /s.'/>" + 
      "<input name='chunksize' desc='The maximum number of results per page.' default='500'/>" +
      "<input name='objecttype' desc='The type of object being requested.' values='IPPEntity, IPPTransaction, IPPLineItem'/>";

  /**
   * Structure to store parsed xml data
   */
  class XmlNode {
    /**
     * This is an inner class, so every node keeps a reference to its connector. All strings
     * default to "", so names and values are never null unless set to null.
     */
    public XmlNode() {}
    public XmlNode(String name) {this.name = name;}
    public XmlNode(String name, String value, String refName) {
      this.name = name;
      this.value = value;
      this.refName = refName;
    }
    /** List of possible child nodes */
    public Vector children = new Vector();
    /** List of attributes */
    public Vector attributes = new Vector();
    /** Node name */
    public String name = "";
    /** Node text value */
    public String value = "";
    public String refName = "";
    public String fieldName = "";
    public String path = "";
    /** Type of element this node represents */
    public String kind = "";
    /** True if this is a nested element */
    public boolean nested = false;
  }
  
}
