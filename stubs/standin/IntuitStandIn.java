// Stands in for Intuit's QuickBooks Online Accounting REST API v3 (https://quickbooks.api.intuit.com):
// a loopback HTTP server with an in-memory entity store answering query, create, read, full update and
// delete in Intuit's XML shapes (IntuitResponse, QueryResponse, Fault), checking OAuth 1.0a signatures.
// The OAuth reconnect/disconnect endpoints are served on the same port by IntuitOAuthStandIn.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IntuitStandIn implements AutoCloseable {
  static final String NS = "http://schema.intuit.com/finance/v3";
  static final Pattern QUERY = Pattern.compile("(?is)select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.+?))?"
      + "(?:\\s+orderby\\s+([\\w.]+)(?:\\s+(asc|desc))?)?(?:\\s+startposition\\s+(\\d+))?(?:\\s+maxresults\\s+(\\d+))?\\s*");
  static final Pattern COND = Pattern.compile("(?is)\\s*([\\w.]+)\\s*(<=|>=|!=|=|<|>|\\blike\\b|\\bin\\b)\\s*(\\(.*?\\)|'(?:\\\\'|[^'])*'|[\\w.:+-]+)\\s*(?:and\\s+|$)");

  final HttpServer server;
  final String consumerKey, consumerSecret;
  /** accepted access tokens and their secrets */
  final Map<String, String> tokens = new HashMap<>();
  /** realm + "/" + entity name -> entities by Id */
  final Map<String, LinkedHashMap<String, Element>> store = new HashMap<>();
  int nextId = 1;
  /** requests that reached this server through a proxy (absolute request URI) */
  public int proxiedRequests;

  public IntuitStandIn(String consumerKey, String consumerSecret, String token, String tokenSecret) throws Exception {
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
    tokens.put(token, tokenSecret);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/v3/company/", this::handle);
    server.createContext("/api/v1/connection/", new IntuitOAuthStandIn(this));
    server.start();
  }

  public String getBaseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void close() {
    server.stop(0);
  }

  /** Adds an entity given as XML (its Id, SyncToken and MetaData are assigned here) and returns its Id. */
  public synchronized String add(String realm, String xml) throws Exception {
    return save(realm, parse(xml)).getElementsByTagName("Id").item(0).getTextContent();
  }

  synchronized void handle(HttpExchange ex) throws java.io.IOException {
    int status = 200;
    String body;
    try {
      if (ex.getRequestURI().isAbsolute())
        proxiedRequests++;
      Map<String, String> query = params(ex.getRequestURI().getRawQuery());
      String tokenSecret = checkSignature(ex, query);
      String[] path = ex.getRequestURI().getPath().split("/"); // "", v3, company, realm, entity[, id]
      if (tokenSecret == null) {
        status = 401;
        body = fault("AUTHENTICATION", "3200", "message=ApplicationAuthenticationFailed; errorCode=003200; statusCode=401", "");
      } else if (path.length == 5 && path[4].equals("query")) {
        body = query(path[3], query.getOrDefault("query", ""));
      } else if (ex.getRequestMethod().equals("GET") && path.length == 6) {
        body = entity(find(path[3], path[4], path[5]));
      } else {
        Element e = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!e.getTagName().equalsIgnoreCase(path[4]))
          throw new IllegalArgumentException("The entity " + e.getTagName() + " does not match the url.");
        body = "delete".equals(query.get("operation")) ? delete(path[3], e) : entity(save(path[3], e));
      }
      if (body == null) {
        status = 400;
        body = fault("ValidationFault", "610", "Object Not Found", "Object Not Found : Something you're trying to use has been made inactive. Check the fields with accounts, customers, items, vendors or employees.");
      }
    } catch (StaleException e) {
      status = 400;
      body = fault("ValidationFault", "5010", "Stale Object Error", "Stale Object Error : You and " + e.getMessage() + " were working on this at the same time.");
    } catch (Exception e) {
      status = 400;
      body = fault("ValidationFault", "2500", "Invalid Reference Id", String.valueOf(e.getMessage()));
    }
    reply(ex, status, body);
  }

  static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/xml");
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }

  String query(String realm, String text) {
    Matcher m = QUERY.matcher(text);
    if (!m.matches())
      throw new IllegalArgumentException("QueryParserError: Encountered an error while parsing the query " + text);
    List<Element> rows = new ArrayList<>();
    for (Element e : entities(realm, m.group(2)).values())
      if (m.group(3) == null || matches(e, m.group(3)))
        rows.add(e);
    if (m.group(1).replace(" ", "").equalsIgnoreCase("count(*)"))
      return response("<QueryResponse totalCount=\"" + rows.size() + "\"/>");
    if (m.group(4) != null) {
      rows.sort(Comparator.comparing((Element e) -> Objects.toString(value(e, m.group(4)), ""), IntuitStandIn::compare));
      if ("desc".equalsIgnoreCase(m.group(5)))
        Collections.reverse(rows);
    }
    int start = m.group(6) == null ? 1 : Integer.parseInt(m.group(6));
    int max = m.group(7) == null ? 100 : Integer.parseInt(m.group(7));
    List<Element> page = rows.subList(Math.min(rows.size(), start - 1), Math.min(rows.size(), start - 1 + max));
    Set<String> fields = new HashSet<>(Arrays.asList(m.group(1).toLowerCase().split("\\s*,\\s*")));
    StringBuilder xml = new StringBuilder("<QueryResponse startPosition=\"" + start + "\" maxResults=\"" + page.size() + "\">");
    for (Element e : page) {
      Element copy = (Element) e.cloneNode(true);
      for (Node c = copy.getFirstChild(), n; c != null && !fields.contains("*"); c = n) {
        n = c.getNextSibling();
        if (!fields.contains(c.getNodeName().toLowerCase()) && !c.getNodeName().equals("Id"))
          copy.removeChild(c);
      }
      write(copy, xml);
    }
    return response(xml.append("</QueryResponse>").toString());
  }

  static boolean matches(Element e, String where) {
    Matcher c = COND.matcher(where);
    int end = 0;
    while (c.find() && c.start() == end) {
      end = c.end();
      String actual = value(e, c.group(1)), op = c.group(2).toLowerCase(), literal = c.group(3);
      boolean ok;
      if (op.equals("in")) {
        ok = false;
        for (Matcher v = Pattern.compile("'((?:\\\\'|[^'])*)'").matcher(literal); v.find();)
          ok |= actual != null && compare(actual, v.group(1).replace("\\'", "'")) == 0;
      } else {
        String expected = literal.startsWith("'") ? literal.substring(1, literal.length() - 1).replace("\\'", "'") : literal;
        int r = actual == null ? 0 : compare(actual, expected);
        ok = actual != null && (op.equals("like") ? actual.toLowerCase().matches(Pattern.quote(expected.toLowerCase()).replace("%", "\\E.*\\Q"))
            : op.equals("=") ? r == 0 : op.equals("!=") ? r != 0 : op.equals("<") ? r < 0 : op.equals(">") ? r > 0 : op.equals("<=") ? r <= 0 : r >= 0);
      }
      if (!ok)
        return false;
    }
    if (end != where.length())
      throw new IllegalArgumentException("QueryParserError: Encountered an error while parsing the condition " + where);
    return true;
  }

  static int compare(String a, String b) {
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException e) {
      return a.compareToIgnoreCase(b == null ? "" : b);
    }
  }

  /** The text of the element at a dotted path below the entity, or null. */
  static String value(Element e, String path) {
    for (String name : path.split("\\.")) {
      Element next = null;
      for (Node c = e.getFirstChild(); c != null && next == null; c = c.getNextSibling())
        if (c instanceof Element && c.getNodeName().equalsIgnoreCase(name))
          next = (Element) c;
      if (next == null)
        return null;
      e = next;
    }
    return e.getTextContent();
  }

  LinkedHashMap<String, Element> entities(String realm, String name) {
    for (String key : store.keySet())
      if (key.equalsIgnoreCase(realm + "/" + name))
        return store.get(key);
    return new LinkedHashMap<>();
  }

  Element find(String realm, String name, String id) {
    return entities(realm, name).get(id);
  }

  /** Creates the entity, or replaces it (full update) when it carries an Id and the current SyncToken. */
  Element save(String realm, Element e) throws Exception {
    String id = value(e, "Id"), now = Instant.now().toString();
    Element old = id == null ? null : find(realm, e.getTagName(), id);
    if (id != null && old == null)
      return null;
    if (old != null && !value(old, "SyncToken").equals(value(e, "SyncToken")))
      throw new StaleException("another user");
    for (Node c = e.getFirstChild(), n; c != null; c = n) {
      n = c.getNextSibling();
      if (c.getNodeName().matches("Id|SyncToken|MetaData"))
        e.removeChild(c);
    }
    Element meta = e.getOwnerDocument().createElement("MetaData");
    append(meta, "CreateTime", old == null ? now : value(old, "MetaData.CreateTime"));
    append(meta, "LastUpdatedTime", now);
    e.insertBefore(meta, e.getFirstChild());
    e.insertBefore(text(e, "SyncToken", old == null ? "0" : "" + (Integer.parseInt(value(old, "SyncToken")) + 1)), meta);
    e.insertBefore(text(e, "Id", id == null ? "" + nextId++ : id), e.getFirstChild());
    e.setAttribute("domain", "QBO");
    store.computeIfAbsent(realm + "/" + e.getTagName(), k -> new LinkedHashMap<>());
    entities(realm, e.getTagName()).put(value(e, "Id"), e);
    return e;
  }

  String delete(String realm, Element e) throws Exception {
    Element old = find(realm, e.getTagName(), value(e, "Id"));
    if (old == null)
      return null;
    if (!value(old, "SyncToken").equals(value(e, "SyncToken")))
      throw new StaleException("another user");
    entities(realm, e.getTagName()).remove(value(e, "Id"));
    return response("<" + e.getTagName() + " domain=\"QBO\" status=\"Deleted\"><Id>" + value(e, "Id") + "</Id></" + e.getTagName() + ">");
  }

  static Element text(Element parent, String name, String value) {
    Element c = parent.getOwnerDocument().createElement(name);
    c.setTextContent(value);
    return c;
  }

  static void append(Element parent, String name, String value) {
    parent.appendChild(text(parent, name, value));
  }

  static Element parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  /** Writes the element by its local names, without whitespace-only text. */
  static String write(Node n, StringBuilder out) {
    if (n instanceof Element) {
      out.append('<').append(n.getNodeName().replaceFirst(".*:", ""));
      for (int i = 0; i < n.getAttributes().getLength(); i++) {
        Node a = n.getAttributes().item(i);
        if (!a.getNodeName().startsWith("xmlns"))
          out.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
      }
      out.append('>');
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
        write(c, out);
      out.append("</").append(n.getNodeName().replaceFirst(".*:", "")).append('>');
    } else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().isBlank()) {
      out.append(escape(n.getNodeValue()));
    }
    return out.toString();
  }

  /** The entity in an IntuitResponse, or null (not found) when there is none. */
  static String entity(Element e) {
    return e == null ? null : response(write(e, new StringBuilder()));
  }

  static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static String response(String inner) {
    return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<IntuitResponse xmlns=\"" + NS + "\" time=\"" + Instant.now() + "\">" + inner + "</IntuitResponse>";
  }

  static String fault(String type, String code, String message, String detail) {
    return response("<Fault type=\"" + type + "\"><Error code=\"" + code + "\"><Message>" + escape(message) + "</Message>"
        + (detail.isEmpty() ? "" : "<Detail>" + escape(detail) + "</Detail>") + "</Error></Fault>");
  }

  static Map<String, String> params(String raw) {
    Map<String, String> map = new LinkedHashMap<>();
    if (raw != null)
      for (String pair : raw.split("&"))
        if (!pair.isEmpty())
          map.put(URLDecoder.decode(pair.replaceFirst("=.*", ""), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.contains("=") ? pair.substring(pair.indexOf('=') + 1) : "", StandardCharsets.UTF_8));
    return map;
  }

  /** Checks the OAuth 1.0a HMAC-SHA1 signature of the request; gives the token secret, or null when it fails. */
  String checkSignature(HttpExchange ex, Map<String, String> query) throws Exception {
    String header = ex.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.startsWith("OAuth "))
      return null;
    Map<String, String> oauth = new TreeMap<>();
    for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header); m.find();)
      oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
    String secret = tokens.get(oauth.get("oauth_token"));
    String signature = oauth.remove("oauth_signature");
    if (secret == null || !consumerKey.equals(oauth.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method")))
      return null;
    List<String> pairs = new ArrayList<>();
    for (Map<String, String> map : List.of(oauth, query))
      for (Map.Entry<String, String> p : map.entrySet())
        pairs.add(enc(p.getKey()) + "=" + enc(p.getValue()));
    pairs.sort(Comparator.comparing((String p) -> p.substring(0, p.indexOf('='))).thenComparing(p -> p.substring(p.indexOf('=') + 1)));
    String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
    String base = ex.getRequestMethod() + "&" + enc(url) + "&" + enc(String.join("&", pairs));
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(secret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
    return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(signature) ? secret : null;
  }

  static String enc(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }

  static class StaleException extends Exception {
    StaleException(String who) {
      super(who);
    }
  }
}
