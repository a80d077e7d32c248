package IxdeLix;

import java.util.Vector;

/**
 * SOAP client that builds request envelopes and parses the responses.
 */
public class SoapClient extends SoapTransport {
  /**
   * Operation status.
   */
  private int state = 0;

  private int outputFormat = 2;
  private String encodingUri = "http://schemas.xmlsoap.org/soap/encoding/";
  private String headerXml = "";
  private String methodName = "";
  private String methodUri = "";
  private String soapAction = "";
  /**
   * 0 selects the SOAP 1.1 envelope, content type and SOAPAction header. 1 selects SOAP 1.2.
   */
  private int soapVersion = 0;

  /**
   * Client-created parameter list.
   */
  private Vector parameters = new Vector();

  /**
   * Namespace prefix override for method namespace.
   */
  private String methodPrefix = "m";

  /**
   * Namespace prefix override for encoding style namespace.
   */
  private String encodingStylePrefix = "encodingStyle";

  /**
   * Optional method attributes.
   */
  private String methodAttributes = "";

  private XmlDocument envelopeDoc = null;
  private ResponseListener listener = null;


  /**
   * Constructor for SoapClient.
   */
  public SoapClient(Object session, Object base) {
    super(session, base);
    // Listener callbacks are forwarded only when the session implements ResponseListener.
    // Otherwise they are dropped.
    if (session instanceof ResponseListener) {
      listener = (ResponseListener)session;
    }

    setTimeout(0L);

    envelopeDoc = new XmlDocument(null, base);
    // Any ComponentException from these defaults is swallowed, so construction never fails here.
    try {
      envelopeDoc.setCacheContent(true);
      envelopeDoc.setPreserveWhitespace(true);
      setParamCount(0);
    } catch (ComponentException e) {
      // Defaults only; failures are ignored.
    }

    setKeepAlive(false);
  }


  @Override
  public void setVerbose(boolean detailed) {
    // Release the envelope document before delegating.
    if (envelopeDoc != null) {
      envelopeDoc.release();
    }
    super.setVerbose(detailed);
  }


  public String getRequestXml() {
    return ByteUtil.decode(getContent());
  }


  /**
   * Gets the specified property value.
   *
   * @param reader the PropertyReader for the property
   *
   * @return value of the property
   *
   * @throws ComponentException on error
   */
  @Override
  protected String getProperty(PropertyReader reader) throws ComponentException {
    // These four properties belong to the envelope document and are passed straight through to it.
    if (reader.nameEquals("IgnoreBadAttributePrefixes") ||
             reader.nameEquals("IgnoreBadElementPrefixes") ||
             reader.nameEquals("CacheContent") ||
             reader.nameEquals("PreserveWhitespace")) {
      return envelopeDoc.getProperty(reader);
    }
    else if (reader.nameEquals("MethodNamespacePrefix")) {
      if (reader.isGet()) {
        return methodPrefix;
      }
      else {
        // Handled sets fall through and return "" at the end.
        methodPrefix = reader.getValue();
      }
    }
    else if (reader.nameEquals("EncodingStyleNamespacePrefix")) {
      if (reader.isGet()) {
        return encodingStylePrefix;
      }
      else {
        encodingStylePrefix = reader.getValue();
      }
    }
    else if (reader.nameEquals("XSubTree") && reader.isGet()) {
      return getXSubTree();
    }
    else if (reader.nameEquals("RequestPacket") && reader.isGet()) {
      return getRequestXml();
    }
    else if (reader.nameEquals("MethodAttributes")) {
      if (reader.isGet()) {
        return methodAttributes;
      }
      else {
        methodAttributes = reader.getValue();
      }
    }
    else {
      return super.getProperty(reader);
    }
    return "";
  }


  /**
   * Builds the SOAP envelope/request.
   *
   * @throws ComponentException on error
   */
  public void buildRequest() throws ComponentException {
    invokeStep(3);
  }


  /**
   * Parses the SOAP envelope/response.
   *
   * @throws ComponentException on error
   */
  public void parseResponse() throws ComponentException {
    invokeStep(5);
  }


  /**
   * Runs the default operation.
   *
   * @throws ComponentException on error
   */
  @Override
  public void invokeDefault() throws ComponentException {
    invokeStep(0);
  }


  /**
   * Clears the current content and parameters and sends the request.
   *
   * @throws ComponentException on error
   */
  public void sendRequest() throws ComponentException {
    invokeStep(2);
  }


  /**
   * Receives the response.
   *
   * @throws ComponentException on error
   */
  public void receiveResponse() throws ComponentException {
    invokeStep(4);
  }


  /**
   * Builds the envelope from SOAPMethodName and the SOAPParam list, sends it
   * and transforms the response into the list of elements available by
   * SOAPParam and SOAPReturnValue.
   *
   * @throws ComponentException on error
   */
  public void invoke() throws ComponentException {
    invokeStep(1);
  }


  // SOAP Override Properties

  /**
   * Gets the value of the specified parameter in the list.
   *
   * @param parameterName Name of the parameter.
   * @return The value of the parameter
   * @throws ComponentException on error
   */
  public String getParameter(String parameterName) throws ComponentException {
    // Returns the first parameter whose name matches exactly. A missing name raises 174 instead of
    // returning "".
    for (int i = 0; i < parameters.size(); i++) {
      SoapParam param = ((SoapParam)parameters.elementAt(i));
      if (param.getName().equals(parameterName)) {
        return param.getValue();
      }
    }

    throw new ComponentException(174, "The requested parameter was not found.");
  }


  public void addNamespace(String prefix, String uri) throws ComponentException {
    envelopeDoc.getNamespaces().add(new NamespaceEntry(uri, prefix));
  }


  /**
   * Adds a new child node to the parameter list.
   * @param parameterName Name of the new child node.
   * @param parameterValue Value of the new child node.
   * @throws ComponentException on error
   */
  public void addParameter(String parameterName, String parameterValue) throws ComponentException {
    parameters.add(new SoapParam(parameterName, parameterValue));
  }


  /**
   * HTTP "SOAPAction" header.  Set to methodURI + "#" + methodName whenever
   * either of them is set.
   *
   * @return the value of the SOAPAction HTTP header
   */
  public String getSoapAction() {
    return soapAction;
  }


  public void setSoapAction(String soapAction) throws ComponentException {
    this.soapAction = soapAction != null ? soapAction : "";
  }


  public String getMethodName() {
    return methodName;
  }


  public void setMethodName(String methodName) throws ComponentException {
    this.methodName = methodName != null ? methodName : "";
    // The SOAPAction is recomputed whenever either part is non-empty, so it replaces any value set
    // directly. For example, "urn:x" and "Get" give "urn:x#Get". When both are empty, the old
    // action is kept.
    if (methodUri.length() > 0 || this.methodName.length() > 0) {
      soapAction = methodUri + "#" + this.methodName;
    }
  }


  public String getMethodUri() {
    return methodUri;
  }


  public void setMethodUri(String methodUri) throws ComponentException {
    this.methodUri = methodUri != null ? methodUri : "";
    if (this.methodUri.length() > 0 || methodName.length() > 0) {
      soapAction = this.methodUri + "#" + methodName;
    }
  }


  public int getSoapVersion() {
    return soapVersion;
  }


  /**
   * Returns the XSubTree of the envelope document.
   *
   * @return the SOAP response data
   */
  public String getXSubTree() {
    return envelopeDoc.getXSubTree();
  }


  public Vector getNamespaces() {
    return envelopeDoc.getNamespaces();
  }


  public Vector getParameters() {
    return parameters;
  }


  /**
   * Sets the number of SOAPParameters needed.
   *
   * @param paramCount Number of SOAPParameters to use.
   * @throws ComponentException on error
   */
  private void setParamCount(int paramCount) throws ComponentException {
    // Vector.setSize truncates or pads with null entries. A count of 0 empties the list.
    if (paramCount < 0) {
      throw new ComponentException(202, "SOAPParamCount must be greater than or equal to 0.");
    }
    parameters.setSize(paramCount);
  }


  /**
   * Returns the value found at the specified document path.
   *
   * @param path the document path
   * @return the matching node's value
   */
  public String selectValue(String path) {
    return envelopeDoc.selectValue(path);
  }


  /**
   * Performs a search for a node with the specified document path.
   *
   * @param path the document path
   * @return <code>true</code> on match, <code>false</code> otherwise
   */
  public boolean hasNode(String path) {
    return envelopeDoc.pathExists(path);
  }


  /**
   * Returns the value of the first parameter, or an empty string if there
   * is none.
   *
   * @return the return value of the executed command
   */
  public String getReturnValue() {
    // After readResponseBody this is the first child of the response method element.
    if (parameters.size() == 0) {
      return "";
    }
    else {
      SoapParam param = (SoapParam)parameters.elementAt(0);
      return param != null ? param.getValue() : "";
    }
  }


  /**
   * SOAP encoding namespace URI.  Defaults to
   * http://schemas.xmlsoap.org/soap/encoding/.
   *
   * @return the current SOAP encoding namespace URI
   */
  public String getEncodingUri() {
    return encodingUri;
  }


  public void setEncodingUri(String encodingUri) throws ComponentException {
    this.encodingUri = encodingUri != null ? encodingUri : "";
  }


  /**
   * Raw XML data which is added between the start and end Header tags.
   *
   * @return the value of the SOAPHeaderXML
   */
  public String getHeaderXml() {
    return headerXml;
  }


  /**
   * Raw SOAP data which is added between the start and end Header tags.
   * Set to an empty string "" to prevent the Header element from being
   * generated.
   *
   * @param headerXml XML data
   * @throws ComponentException on error
   */
  public void setHeaderXml(String headerXml) throws ComponentException {
    this.headerXml = headerXml != null ? headerXml : "";
  }


  /**
   * SOAP response envelope.  Falls back to the current content when the
   * response is empty.
   *
   * @return the SOAP response envelope
   */
  public String getResponseXml() {
    byte[] body = getResponseBody();
    // An empty response body falls back to the content buffer. On error 151 with XML, runOperation
    // fills that buffer with the response body.
    return ByteUtil.decode(body.length != 0 ? body : getContent());
  }


  /**
   * Sets the content from a string of XML.
   *
   * @param responseXml a string of xml, or null to clear any
   * existing xml
   */
  public void setResponseXml(String responseXml) throws ComponentException {
    // Null clears the content to EMPTY_CONTENT.
    setContent(responseXml != null ? ByteUtil.stringToBytes(responseXml) : EMPTY_CONTENT);
  }


  /**
   * Gets the format of the output.  0 escapes the node value as XML text,
   * 1 returns it unchanged and 2 (the default) wraps it in its element.
   */
  public int getOutputFormat() {
    return outputFormat;
  }


  /**
   * Sets the format of the output.  0 escapes the node value as XML text,
   * 1 returns it unchanged and 2 wraps it in its element.
   */
  public void setOutputFormat(int outputFormat) throws ComponentException {
    this.outputFormat = outputFormat;
  }


  /**
   * Gets the list of Child Node objects for the current XML document.
   */
  public Vector getChildNodes() {
    return envelopeDoc.getChildNodes();
  }


  /**
   * Property that indicates the number of child elements of the
   * current node.
   *
   * @return the number of child elements.
   */
  public int getNodeCount() {
    return envelopeDoc.getChildElements().size();
  }


  /**
   * Gets the name of the element (excluding the prefix) 
   * on which the current node is placed.
   */
  public String getElementName() {
    return envelopeDoc.getElementName();
  }


  /**
   * Gets the namespace for the current selected node.
   */
  public String getNamespace() {
    return envelopeDoc.getNamespace();
  }


  /**
   * Gets the text of the current node.
   */
  public String getTextValue() {
    return envelopeDoc.getText();
  }


  /**
   * The prefix is the text, if any, that precedes a colon in a qualified
   * name.  It represents a namespace. 
   */
  public String getElementPrefix() {
    return envelopeDoc.getPrefix();
  }


  /**
   * Selects the node at the specified path as the target for the
   * following operations.
   *
   * @param path the document path.
   */
  public void selectPath(String path) throws ComponentException {
    envelopeDoc.selectPath(path);
  }


  /**
   * Gets the current document's XML content in string format.
   */
  public String getXmlContent() {
    return envelopeDoc.getXml();
  }


  /**
   * Gets the current node's value formatted according to the output format.
   */
  public String getOutput() {

    String buffer = "";
    // Formats other than 0, 1 and 2 yield "".
    switch (outputFormat) {
    case 0:
      buffer = escapeXml(envelopeDoc.getNodeValue(), false);
      break;
    case 1:
      buffer = envelopeDoc.getNodeValue();
      break;

    case 2:
      buffer = toXmlElement();
      break;
    }

    return buffer;
  }


  /**
   * Returns the current node as an XML element of the format
   * <name_of_element>value</name_of_element>.
   *
   * @return the requested XML element
   */
  public String toXmlElement() {

    // An empty value gives a self-closing element, e.g. <Name/>. The value "x" gives
    // <Name>x</Name>.
    if (envelopeDoc.getNodeValue().length() > 0) {
      return "<" + envelopeDoc.getElementName() +
                  ">" + envelopeDoc.getNodeValue() + "</" +
                  envelopeDoc.getElementName() + ">";
    }
    else {
      return "<" + envelopeDoc.getElementName() + "/>";
    }
  }


  public String getEnvelopeNamespace() {
    switch (getSoapVersion()) {
    case 1:
      return "http://www.w3.org/2003/05/soap-envelope";
    case 0:
    default:
      return "http://schemas.xmlsoap.org/soap/envelope/";
    }
  }


  /**
   * Content-Type of the request, depending on the SOAP version.
   *
   * @return the value of the ContentType HTTP header
   */
  public String getContentType() {
    switch (getSoapVersion()) {
    case 1:
      // SOAP 1.2 carries the action in the content type. Version 0 sends it as a header in
      // appendHeaders instead.
      return "application/soap+xml; action=\"" + soapAction + "\";charset=UTF-8";
    case 0:
    default:
      return "text/xml;charset=UTF-8";
    }
  }


  @Override
  public void invokeStep(int opcode) throws ComponentException {
    runOperation(opcode);
  }


  /**
   * Escapes &, < and >, and double quotes only when asked. Everything else, apostrophes included,
   * is copied unchanged. With false, a<b&"c" becomes a&lt;b&amp;"c".
   */
  private static String escapeXml(String text, boolean escapeQuotes) {
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      switch (c) {
      case '<':
        buffer.append("&lt;");
        break;
      case '>':
        buffer.append("&gt;");
        break;
      case '"':
        if (escapeQuotes) {
          buffer.append("&quot;");
        }
        else {
          buffer.append(c);
        }
        break;
      case '&':
        buffer.append("&amp;");
        break;
      case ' ':
      case '\t':
      case '\r':
      case '\n':
        buffer.append(c);
        break;
      default:
        buffer.append(c);
        break;
      }
    }

    return buffer.toString();
  }


  /**
   * Opcodes: 1 builds, sends and parses; 2 clears content, document and parameters, then runs the
   * base step 4; 3 builds only; 4 runs the base step 2 and clears the content; 5 parses only.
   */
  private void runOperation(int opcode) throws ComponentException {
    // Opcode 0 bypasses the busy check and never changes state.
    if (opcode == 0) {
      performDefault();
      return;
    }

    // Do not allow an operation to run if our state isn't at rest.
    synchronized (lock) {
      // The check and the claim happen under one lock, so only one operation can move the state
      // off 0. A second caller gets 168.
      if (state != 0) {
        throw new ComponentException(168, "Busy performing current operation.");
      }
      else {
        beginOperation();
        state = opcode;
      }
    }

    try {
      try {
        switch (opcode) {
        case 1:
          buildEnvelope();
          try {
            super.invokeStep(2);
          } catch (ComponentException e) {
            // On error 151 with an XML response, the body is parsed so that fault details can be
            // read. If it holds a Fault, readResponseBody throws 173 in place of the original
            // error.
            if (e.getCode() == 151 && getResponseContentType().
                       indexOf("xml") >= 0) {
              setContent(getResponseBody());
              readResponseBody();
            }
            throw e;
          }
          readResponseBody();
          break;

        case 2:
          setContent(EMPTY_CONTENT);
          envelopeDoc.clear();
          setParamCount(0);
          super.invokeStep(4);
          break;

        case 3:
          buildEnvelope();
          break;

        case 4:
          try {
            super.invokeStep(2);
          }
          catch (ComponentException e) {
            if (e.getCode() == 151 && getResponseContentType().
                       indexOf("xml") >= 0) {
              setContent(getResponseBody());
              readResponseBody();
            }
            throw e;
          }
          setContent(EMPTY_CONTENT);
          break;

        case 5:
          readResponseBody();
          break;

        default:
          break;
        }

      } catch (ComponentException e) {
        // Any failure clears the content before the error is handled.
        setContent(EMPTY_CONTENT);
        handleError(e);
      }
    } finally {
      // Regardless of the outcome, return to rest state.
      synchronized (lock) {
        // The state is reset in finally, so a failed step still leaves the client at rest. The
        // last error is always cleared, and code 201 also closes the connection.
        state = 0;
        if (lastError != null) {
          if (lastError.getCode() == 201) {
            closeConnection();
          }
          clearLastError();
        }
      }
    }
  }


  @Override
  protected void appendHeaders(StringBuffer headers) {
    // Only version 0 sends the SOAPAction header.
    if (getSoapVersion() == 0) {
      headers.append("SOAPAction: " + soapAction + "\r\n");
    }
  }


  private String getEnvelopePrefix() {
    String uri = getEnvelopeNamespace();

    // The envelope prefix is taken from an added namespace whose URI matches, ignoring case.
    // Otherwise it is SOAP-ENV.
    for (int i = 0; i < getNamespaces().size(); i++) {
      NamespaceEntry nsItem = (NamespaceEntry)getNamespaces().get(i);
      if (uri.equalsIgnoreCase(nsItem.getUri())) {
        return nsItem.getPrefix();
      }
    }

    return "SOAP-ENV";
  }


  protected void buildEnvelope() throws ComponentException {
    // Both the method name and the URI are required. Because of this, the xmlns declaration below
    // is always written.
    if (methodName.length() == 0) {
      throw new ComponentException(171, "No method name. Please specify a valid MethodName.");
    }

    if (methodUri.length() == 0) {
      throw new ComponentException(172, "No method URI. Please specify a valid MethodURI.");
    }

    // Next, prepare the envelope.
    setContentType(getContentType());

    String envPrefix = getEnvelopePrefix();
    String envNamespace = getEnvelopeNamespace();

    ByteBuilder w = new ByteBuilder();

    w.setCharset("UTF8");
    w.appendString("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    w.appendString("<" + envPrefix + ":Envelope xmlns:" +
                envPrefix + '=' + '"' + envNamespace + '"');

    if (encodingUri.length() > 0) {
      w.appendString(" " + envPrefix +
                  ':' + encodingStylePrefix +
                  '=' + '"' + encodingUri + '"');
    }

    for (int i = 0; i < envelopeDoc.getNamespaceCount(); i++) {
      NamespaceEntry nsItem = envelopeDoc.getNamespaceEntry(i);
      // Do not write namespace declaration if already done.
      if (!nsItem.matchesUri(envNamespace)) {
        w.appendString(" xmlns:" + nsItem.getPrefix() +
                    '=' + '"' + nsItem.getUri() + '"');
      }
    }

    w.appendString(">");

    // An empty header XML omits the Header element entirely.
    if (headerXml.length() > 0) {
      w.appendString("<" + envPrefix + ":" +
                  "Header" + '>' + headerXml +
                  "</" + envPrefix + ":" + "Header" + '>');
    }

    w.appendString("<" + envPrefix + ":" + "Body" + '>' + '<');

    // Prefix "m", name "Get" and URI "urn:x" give <m:Get xmlns:m="urn:x">. An empty prefix gives
    // <Get xmlns="urn:x">.
    if (methodPrefix.length() > 0) {
      w.appendString(methodPrefix + ':');
    }

    w.appendString(methodName);

    if (methodUri.length() > 0) {
      w.appendString(" xmlns");

      if (methodPrefix.length() > 0) {
        w.appendString(':' + methodPrefix);
      }

      w.appendString("=\"" + methodUri + '"');
    }

    if (methodAttributes != null && methodAttributes.length() > 0) {
      // Leading spaces are not required but convenient.
      if (!methodAttributes.startsWith(" ")) {
        w.appendString(" ");
      }
      w.appendString(methodAttributes);
    }

    w.appendString(">");

    for (int i = 0; i < parameters.size(); i++) {
      // Get the current parameter's name
      SoapParam param = (SoapParam)parameters.elementAt(i);

      // Null entries, such as padding from setSize, are skipped.
      if (param != null) {
        String elementName = param.getName();
        if (elementName == null) {
          elementName = "";
        }

        String attributes = param.getAttributes();
        if (attributes == null) {
          attributes = "";
        }
        else if (attributes.length() > 0) {
          // Attributes are escaped, quotes included, only in format 1.
          if (outputFormat == 1) {
            attributes = escapeXml(attributes, true);
          }
          attributes = " " + attributes;
        }

        w.appendString('<' + elementName + attributes + '>');

        int parameterSize = param.getValueLength();
        if (parameterSize == 0) {
          w.appendString("");
        }
        else {
          // Format 0 escapes the value. Formats 1 and 2 write it raw in 64 KB pieces, e.g. 150000
          // chars go as 65536, 65536 and 18928.
          if (outputFormat == 0) {
            w.appendString(escapeXml(param.getValue(), false));
          }
          else {
            // Write the value in chunks of at most 64 KB.
            int startPosition = 0;
            int size = parameterSize;

            while (size > 0) {
              int maxRead = size > 65536
                            ? 65536
                            : size;
              w.appendString(param.getValuePart(startPosition, maxRead));

              size -= maxRead;
              startPosition += maxRead;
            }
          }
        }

        w.appendString("</" + elementName + '>');
      }
    }

    if (methodPrefix.length() > 0) {
      w.appendString("</" + methodPrefix + ':');
    }
    else {
      w.appendString("</");
    }

    w.appendString(methodName + ">" +
                "</" + envPrefix + ":" + "Body" + ">");

    w.appendString("</" + envPrefix + ":" + "Envelope" + ">");

    // The built envelope replaces the content and becomes the request body.
    setContent(w.toArray());
  }


  /**
   * Parses the current response document and constructs internal data
   * structures for future processing.
   */
  protected void parseDocument() throws ComponentException {
    envelopeDoc.parse(getResponseXml(), false);
  }


  protected void readResponseBody() throws ComponentException {
    parseDocument();

    // A Fault raises 173 and leaves the Fault node selected.
    if (envelopeDoc.pathExists("/Envelope/Body/Fault")) {
      envelopeDoc.selectPath("/Envelope/Body/Fault");
      throw new ComponentException(173, "SOAP Fault. See the FaultCode or FaultString property for details.");
    }

    // Parameters from earlier calls are discarded before the response's are added.
    setParamCount(0);

    // Each child of the first Body element becomes a parameter.
    envelopeDoc.selectPath("/Envelope/Body/[1]");

    // Paths are 1-based: [1] is the first Body child, and each of its children becomes one
    // parameter. Attributes are joined as name="value" with single spaces, and the values are not
    // escaped.
    int startPosition = 1;
    int endPosition = envelopeDoc.getChildElements().size();

    for (int i = startPosition; i <= endPosition; i++) {
      String path = "/Envelope/Body/[1]/[" + i + "]";
      envelopeDoc.selectPath(path);

      StringBuffer attributes = new StringBuffer();
      boolean isFirst = true;
      for (int k = 0; k < envelopeDoc.attributeList.size(); k++) {
        XmlAttribute attribute = (XmlAttribute)envelopeDoc.attributeList.elementAt(k);
        if (!isFirst) {
          attributes.append(' ');
        }
        attributes.append(attribute.getName()).append("=\"").
                append(attribute.getValue()).append("\"");
        isFirst = false;
      }

      parameters.add(new SoapParam(envelopeDoc.getElementName(), envelopeDoc.getNodeValue(),
                                   attributes.toString()));
    }
  }


  /**
   * If provided, this is the fatal error code specified by the remote service.
   * Applies to the current SOAP response.
   *
   * @return the SOAP fault code
   */
  public String getFaultCode() {
    String value = "";

    switch (getSoapVersion()) {
    case 1:
      // For SOAP 1.2 the code value and any Subcode value are joined by a space, e.g. "env:Sender
      // m:Bad".
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/Code/Value")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/Code/Value");
        value = envelopeDoc.getNodeValue();

        // This path is relative to the Code/Value node selected above.
        if (envelopeDoc.pathExists("../Subcode/Value")) {
          envelopeDoc.selectPath("../Subcode/Value");
          value += ' ' + envelopeDoc.getNodeValue();
        }
      }
      break;
    case 0:
    default:
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/faultcode")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/faultcode");
        value = envelopeDoc.getNodeValue();
      }
      break;
    }

    return value;
  }


  /**
   * If provided, this is the fatal error description specified by the remote
   * service.  Applies to the current SOAP response.
   *
   * @return the SOAP fault description
   */
  public String getFaultString() {
    switch (getSoapVersion()) {
    case 1:
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/Reason/Text")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/Reason/Text");
        return envelopeDoc.getNodeValue();
      }
      break;
    case 0:
    default:
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/faultstring")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/faultstring");
        return envelopeDoc.getNodeValue();
      }
      break;
    }

    return "";
  }


  /**
   * If provided, this is the sender that may have caused the error.  Applies
   * to the current SOAP response.
   *
   * @return the SOAP fault actor
   */
  public String getFaultActor() {
    switch (getSoapVersion()) {
    case 1:
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/Role")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/Role");
        return envelopeDoc.getNodeValue();
      }
      break;
    case 0:
    default:
      if (envelopeDoc.pathExists("/Envelope/Body/Fault/faultactor")) {
        envelopeDoc.selectPath("/Envelope/Body/Fault/faultactor");
        return envelopeDoc.getNodeValue();
      }
      break;
    }

    return "";
  }


  @Override
  public void onNotice(int level, String message) {
    if (listener != null) {
      listener.onNotice(level, message);
    }
  }


  @Override
  public void onElement(String path, int nodeType, String attributes, String extra) {
    // The extra argument is not forwarded.
    if (listener != null) {
      listener.onElement(path, nodeType, attributes);
    }
  }


  @Override
  public void onArray(String resultPath, boolean[] isEnd) {
    if (listener != null) {
      listener.onArray(resultPath, isEnd);
    }
  }


  /**
   * Reports an error.
   */
  @Override
  public void onError(int errorCode, String message) {
    // The base class handles the error before the listener is told.
    super.onError(errorCode, message);

    if (listener != null) {
      listener.onError(errorCode, message);
    }
  }


  @Override
  public void onAttribute(String name, String value) {
    if (listener != null) {
      listener.onAttribute(name, value);
    }
  }


  @Override
  public void onStartElement(String localName, String scope,
                             String path, String namespace, String prefix, boolean isReset) {
    if (listener != null) {
      listener.onStartElement(localName, scope, path, namespace, prefix, isReset);
    }
  }


  @Override
  public void onFlag(int direction) {
    // Only direction 1 is forwarded.
    if (direction == 1) {
      if (listener != null) {
        listener.onFlag(direction);
      }
    }
  }


  @Override
  public void onData(int direction, long position, byte[] data) {
    // Process content.
    if (direction == 1) {
      if (listener != null) {
        // The listener gets bytes read from buffers[direction] at position, not the data argument.
        listener.onData(direction, position, buffers[direction].readAt(position));
      }
    }
  }


  @Override
  public void onEnd(int direction) {
    // Process content.
    if (direction == 1) {
      if (listener != null) {
        listener.onEnd(direction);
      }
    }
  }


  @Override
  public void onText(int field, String value) {
    if (listener != null) {
      listener.onText(field, value);
    }
  }


}
