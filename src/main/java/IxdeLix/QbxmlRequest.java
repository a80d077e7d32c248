package IxdeLix;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// qbXML/qbposXML session core: posts the request XML to the POS request processor's connector
// (URL from the connection, default the system property qbpos.url) and keeps the response.
public class QbxmlRequest {
  boolean initializing;
  String url = System.getProperty("qbpos.url", "http://127.0.0.1:8019/qbposxml");
  private QbxmlRequestCallback callback;
  private int pageSize;
  private String iteratorId = "";
  private int remaining;
  private String requestXml = "";
  private String responseXml = "";
  private int errorCode;
  private String message = "";
  private int timeout = 60;
  private String sessionId = "";
  private Element result;

  public QbxmlRequest(Object bean, QbxmlRequestCallback cb) throws ComponentException {
    callback = cb;
  }

  public void setModified(boolean b) {
  }

  public int getPageSize() {
    return pageSize;
  }

  public void setPageSize(int n) throws ComponentException {
    pageSize = n;
  }

  public String getIteratorId() {
    return iteratorId;
  }

  public void setIteratorId(String s) throws ComponentException {
    iteratorId = s == null ? "" : s;
  }

  public boolean isValid() {
    try {
      String root = parse(requestXml).getDocumentElement().getTagName();
      return root.equals("QBXML") || root.equals("QBPOSXML");
    } catch (ComponentException e) {
      return false;
    }
  }

  public String getRequestXml() {
    return requestXml;
  }

  public void setRequestXml(String s) throws ComponentException {
    requestXml = s == null ? "" : s;
  }

  public String getResponseXml() {
    return responseXml;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int c) throws ComponentException {
    errorCode = c;
  }

  public String getMessage() {
    return message;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int t) throws ComponentException {
    timeout = t;
  }

  // An attribute of the first XxxRs of the last response (statusCode, statusSeverity, iteratorID ...).
  public String getAttributeValue(String name) throws ComponentException {
    return result == null ? "" : result.getAttribute(name);
  }

  public void startRequest() throws ComponentException {
    send(iteratorId.length() == 0 ? "Start" : "Continue");
  }

  public void resetSession() throws ComponentException {
    iteratorId = "";
    remaining = 0;
    sessionId = "";
    responseXml = "";
    errorCode = 0;
    message = "";
    result = null;
  }

  public void setSessionId(String id) throws ComponentException {
    sessionId = id == null ? "" : id;
  }

  // Stops an iterator that still has items, then forgets it.
  public void closeRequest() throws ComponentException {
    if (iteratorId.length() > 0 && remaining > 0) {
      send("Stop");
    }
    iteratorId = "";
    remaining = 0;
    if (callback != null) callback.notifyProgress(3, "Request closed.");
  }

  private void send(String iterator) throws ComponentException {
    if (requestXml.length() == 0) throw new ComponentException(600, "RequestXml must be set.");
    Document req = parse(requestXml);
    Element rq = firstChild(firstChild(req.getDocumentElement()));
    if (pageSize > 0 && rq != null && rq.getTagName().endsWith("QueryRq")) {
      rq.setAttribute("iterator", iterator);
      if (!iterator.equals("Start")) rq.setAttribute("iteratorID", iteratorId);
      for (Element c = firstChild(rq); c != null; c = next(c)) {
        if (c.getTagName().equals("MaxReturned")) { rq.removeChild(c); break; }
      }
      Element max = req.createElement("MaxReturned");
      max.setTextContent(String.valueOf(pageSize));
      rq.insertBefore(max, rq.getFirstChild());
    }
    if (callback != null) callback.notifyProgress(1, "Sending request to " + url);
    long start = System.currentTimeMillis();
    try {
      HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(timeout > 0 ? timeout : 600)).build();
      HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "text/xml; charset=utf-8")
          .POST(HttpRequest.BodyPublishers.ofString(toXml(req), StandardCharsets.UTF_8));
      if (timeout > 0) b.timeout(Duration.ofSeconds(timeout));
      if (sessionId.length() > 0) b.header("SessionID", sessionId);
      HttpResponse<String> resp = client.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
      if (resp.statusCode() != 200) throw new ComponentException(151, "HTTP " + resp.statusCode() + ": " + resp.body());
      responseXml = resp.body();
    } catch (InterruptedException | java.io.IOException e) {
      throw new ComponentException(e);
    }
    if (callback != null) callback.notifyProgress(2, "Response received.");
    result = firstChild(firstChild(parse(responseXml).getDocumentElement()));
    if (result == null) throw new ComponentException(601, "The response holds no result.");
    errorCode = CommonUtils.toInt(result.getAttribute("statusCode"), 0);
    message = result.getAttribute("statusMessage");
    iteratorId = result.getAttribute("iteratorID");
    remaining = CommonUtils.toInt(result.getAttribute("iteratorRemainingCount"), 0);
    int rets = 0;
    for (Element c = firstChild(result); c != null; c = next(c)) {
      if (c.getTagName().endsWith("Ret")) rets++;
    }
    boolean query = result.getTagName().endsWith("QueryRs");
    if (callback != null) callback.notifyItem((int) (System.currentTimeMillis() - start), result.getTagName(), responseXml,
        query ? rets : 0, remaining, query ? 0 : rets, iteratorId, remaining > 0);
  }

  static Document parse(String xml) throws ComponentException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new ComponentException(602, "Invalid XML: " + e.getMessage());
    }
  }

  static String toXml(Node n) throws ComponentException {
    try {
      StringWriter w = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(n), new StreamResult(w));
      return w.toString();
    } catch (Exception e) {
      throw new ComponentException(e);
    }
  }

  static Element firstChild(Node n) {
    for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element) return (Element) c;
    }
    return null;
  }

  static Element next(Node n) {
    for (Node c = n.getNextSibling(); c != null; c = c.getNextSibling()) {
      if (c instanceof Element) return (Element) c;
    }
    return null;
  }
}
