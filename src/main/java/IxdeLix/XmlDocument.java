package IxdeLix;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML document: parses with the JDK, fires SAX-style events to an XmlEventHandler
 * handler and keeps a DOM that is walked by paths such as /a/b[2]/[1] or ../c
 * (names match by local name, indexes are 1-based, [n] alone is the n-th child
 * element). Selecting a missing path throws ComponentException.
 */
public class XmlDocument {
  /** XmlAttribute list of the current element (or of the element being started). */
  Vector attributeList = new Vector();
  /** Absolute path of the selected element, e.g. /a[1]/b[2]. */
  String currentPath = "";

  private Vector namespaces = new Vector();
  private Document doc = null;
  private Node current = null;
  private XmlEventHandler handler = null;
  private boolean buildDom = false;
  private boolean namespaceAware = true;
  private boolean validating = false;
  private boolean preserveWhitespace = false;
  private boolean cacheContent = true;

  public XmlDocument() {
  }

  public XmlDocument(Object listener, Object owner) {
  }

  public void setChunk(XmlChunk chunk) {
  }

  public void setLenient(boolean lenient) {
  }

  public void setKeepContent(boolean keep) {
  }

  public void setBuildDom(boolean buildDom) {
    this.buildDom = buildDom;
  }

  public void setNamespaceAware(boolean aware) {
    namespaceAware = aware;
  }

  public void setValidating(boolean validating) {
    this.validating = validating;
  }

  public void setHandler(XmlEventHandler handler) {
    this.handler = handler;
  }

  public void setCacheContent(boolean cache) {
    cacheContent = cache;
  }

  public void setPreserveWhitespace(boolean preserve) {
    preserveWhitespace = preserve;
  }

  String getProperty(PropertyReader reader) {
    if (reader.nameEquals("PreserveWhitespace")) {
      if (reader.isGet()) {
        return String.valueOf(preserveWhitespace);
      }
      preserveWhitespace = Boolean.parseBoolean(reader.getValue());
    }
    else if (reader.nameEquals("CacheContent")) {
      if (reader.isGet()) {
        return String.valueOf(cacheContent);
      }
      cacheContent = Boolean.parseBoolean(reader.getValue());
    }
    return "";
  }

  /**
   * Parses the XML: events go to the handler, if one is set; the DOM is built
   * when there is no handler or setBuildDom(true) was called.
   */
  public void parse(String xml) throws AdoQbposException {
    try {
      parse(xml, false);
    }
    catch (ComponentException e) {
      throw new AdoQbposException("xml", e.getMessage());
    }
  }

  public void parse(String xml, boolean keep) {
    clear();
    try {
      if (handler != null) {
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(namespaceAware);
        f.setValidating(validating);
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setXIncludeAware(false);
        f.newSAXParser().parse(new InputSource(new StringReader(xml)), new Events());
        attributeList.clear();
      }
      if (handler == null || buildDom) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setXIncludeAware(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new DefaultHandler());
        doc = b.parse(new InputSource(new StringReader(xml)));
        collectNamespaces(doc.getDocumentElement());
        setCurrent(doc.getDocumentElement());
      }
    }
    catch (ComponentException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ComponentException("XML error: " + e.getMessage());
    }
  }

  public void clear() {
    release();
    namespaces.clear();
  }

  public void release() {
    doc = null;
    current = null;
    currentPath = "";
    attributeList.clear();
  }

  public Vector getNamespaces() {
    return namespaces;
  }

  public int getNamespaceCount() {
    return namespaces.size();
  }

  public NamespaceEntry getNamespaceEntry(int index) {
    return (NamespaceEntry)namespaces.elementAt(index);
  }

  public boolean pathExists(String path) {
    return find(path) != null;
  }

  public void selectPath(String path) {
    Node n = find(path);
    if (n == null) {
      throw new ComponentException("XPath not found: " + path);
    }
    setCurrent(n);
  }

  /** Returns the value at the path without moving the current element. */
  public String selectValue(String path) {
    Node keep = current;
    selectPath(path);
    String value = getNodeValue();
    setCurrent(keep);
    return value;
  }

  public String getElementName() {
    return current == null ? "" : localName(current);
  }

  public String getNamespace() {
    return current == null || current.getNamespaceURI() == null ? "" : current.getNamespaceURI();
  }

  public String getPrefix() {
    return current == null || current.getPrefix() == null ? "" : current.getPrefix();
  }

  /** The text directly inside the current element. */
  public String getText() {
    StringBuilder sb = new StringBuilder();
    for (Node c = current == null ? null : current.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
        sb.append(c.getNodeValue());
      }
    }
    String text = sb.toString();
    return preserveWhitespace || text.trim().length() > 0 ? text : "";
  }

  /** The content of the current element: its text, or its inner XML when it has child elements. */
  public String getNodeValue() {
    if (getChildElements().size() == 0) {
      return getText();
    }
    StringBuilder sb = new StringBuilder();
    for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
      sb.append(serialize(c));
    }
    return sb.toString();
  }

  public String getXml() {
    return doc == null ? "" : serialize(doc);
  }

  public String getXSubTree() {
    return current == null ? "" : serialize(current);
  }

  public Vector getChildNodes() {
    Vector v = new Vector();
    for (Node c = current == null ? null : current.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (preserveWhitespace || c.getNodeType() != Node.TEXT_NODE || c.getNodeValue().trim().length() > 0) {
        v.add(c);
      }
    }
    return v;
  }

  public Vector getChildElements() {
    Vector v = new Vector();
    for (Node c = current == null ? null : current.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE) {
        v.add(c);
      }
    }
    return v;
  }

  public String getAttribute(String name) {
    for (int i = 0; i < attributeList.size(); i++) {
      XmlAttribute a = (XmlAttribute)attributeList.elementAt(i);
      if (a.matches(name)) {
        return a.getValue();
      }
    }
    return "";
  }

  public int getAttributeCount() {
    return attributeList.size();
  }

  public String getAttributeName(int index) {
    return ((XmlAttribute)attributeList.elementAt(index)).getName();
  }

  public String getAttributeValue(int index) {
    return ((XmlAttribute)attributeList.elementAt(index)).getValue();
  }

  private Node find(String path) {
    if (doc == null || path == null) {
      return null;
    }
    Node n = current;
    if (path.startsWith("/") || n == null) {
      n = doc;
    }
    for (String step : path.split("/")) {
      if (n == null) {
        return null;
      }
      if (step.equals("..")) {
        n = n.getParentNode();
      }
      else if (step.length() > 0 && !step.equals(".")) {
        n = child(n, step);
      }
    }
    return n == doc ? doc.getDocumentElement() : n;
  }

  private static Node child(Node n, String step) {
    String name = step;
    int index = 1;
    int bracket = step.indexOf('[');
    if (bracket >= 0) {
      try {
        index = Integer.parseInt(step.substring(bracket + 1, step.lastIndexOf(']')).trim());
      }
      catch (RuntimeException e) {
        return null;
      }
      name = step.substring(0, bracket);
    }
    name = name.substring(name.indexOf(':') + 1);
    int k = 0;
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE &&
          (name.length() == 0 || name.equals("*") || name.equals(localName(c))) && ++k == index) {
        return c;
      }
    }
    return null;
  }

  private void setCurrent(Node n) {
    current = n;
    attributeList.clear();
    if (n == null) {
      currentPath = "";
      return;
    }
    NamedNodeMap m = n.getAttributes();
    for (int i = 0; m != null && i < m.getLength(); i++) {
      Node a = m.item(i);
      String qn = a.getNodeName();
      if (!qn.equals("xmlns") && !qn.startsWith("xmlns:")) {
        attributeList.add(new XmlAttribute(localName(a), a.getNamespaceURI() == null ? "" : a.getNamespaceURI(),
                                           a.getPrefix() == null ? "" : a.getPrefix(), a.getNodeValue()));
      }
    }
    StringBuilder p = new StringBuilder();
    for (Node e = n; e != null && e.getNodeType() == Node.ELEMENT_NODE; e = e.getParentNode()) {
      int i = 1;
      for (Node s = e.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
        if (s.getNodeType() == Node.ELEMENT_NODE && localName(s).equals(localName(e))) {
          i++;
        }
      }
      p.insert(0, "/" + localName(e) + "[" + i + "]");
    }
    currentPath = p.toString();
  }

  private void collectNamespaces(Node n) {
    NamedNodeMap m = n.getAttributes();
    for (int i = 0; m != null && i < m.getLength(); i++) {
      String qn = m.item(i).getNodeName();
      if (qn.equals("xmlns") || qn.startsWith("xmlns:")) {
        namespaces.add(new NamespaceEntry(m.item(i).getNodeValue(), qn.length() > 5 ? qn.substring(6) : ""));
      }
    }
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c.getNodeType() == Node.ELEMENT_NODE) {
        collectNamespaces(c);
      }
    }
  }

  private static String localName(Node n) {
    String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    return name.substring(name.indexOf(':') + 1);
  }

  private static String serialize(Node n) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter w = new StringWriter();
      t.transform(new DOMSource(n), new StreamResult(w));
      return w.toString();
    }
    catch (Exception e) {
      throw new ComponentException("XML error: " + e.getMessage());
    }
  }

  /** Forwards SAX events to the handler; whitespace-only text is dropped unless preserved. */
  private class Events extends DefaultHandler {
    private StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts) {
      flushText();
      attributeList.clear();
      for (int i = 0; i < atts.getLength(); i++) {
        String qn = atts.getQName(i);
        int c = qn.indexOf(':');
        attributeList.add(new XmlAttribute(qn.substring(c + 1), atts.getURI(i), c < 0 ? "" : qn.substring(0, c), atts.getValue(i)));
      }
      handler.startElement(uri, local.length() > 0 ? local : qName.substring(qName.indexOf(':') + 1), qName, false);
    }

    @Override
    public void endElement(String uri, String local, String qName) {
      flushText();
      attributeList.clear();
      handler.endElement(uri, local.length() > 0 ? local : qName.substring(qName.indexOf(':') + 1), qName, false);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
    }

    private void flushText() {
      if (text.length() > 0 && (preserveWhitespace || text.toString().trim().length() > 0)) {
        handler.appendText(text.toString().getBytes(StandardCharsets.UTF_8));
      }
      text.setLength(0);
    }
  }
}
