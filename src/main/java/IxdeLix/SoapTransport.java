package IxdeLix;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP client core (java.net.HttpURLConnection, JSSE for https). invokeStep(2)
 * sends the content to the URL and reads the response; status line, body and
 * content type are kept also when the status is an error, which then throws
 * code 151 (201 on a timeout).
 */
public class SoapTransport {
  static final byte[] EMPTY_CONTENT = new byte[0];
  final Object lock = new Object();
  ComponentException lastError = null;
  TransferBuffer[] buffers = new TransferBuffer[2];

  String url = "";
  String httpMethod = "";
  String userAgent = "";
  String user = "";
  String password = "";
  String otherHeaders = "";
  String statusLine = "";
  String recordToFile = "";
  int followRedirects = 1;
  int maxRedirects = -1;
  long maxResponseLength = -1;
  ProxySettings proxy = new ProxySettings();
  FirewallSettings firewall = new FirewallSettings();

  private long timeout = 60;
  private boolean keepAlive = true;
  private byte[] content = EMPTY_CONTENT;
  private String contentType = "";
  private byte[] responseContent = EMPTY_CONTENT;
  private String responseContentType = "";
  private HttpURLConnection connection = null;

  public SoapTransport(Object listener, Object owner) {
  }

  public void setUrl(String url) {
    this.url = url != null ? url : "";
  }

  /** Timeout in seconds; 0 waits forever. */
  public void setTimeout(long seconds) {
    timeout = seconds;
  }

  public void setKeepAlive(boolean keep) {
    keepAlive = keep;
  }

  public void setVerbose(boolean verbose) {
  }

  protected String getProperty(PropertyReader reader) throws ComponentException {
    if (reader.nameEquals("URL")) {
      if (reader.isGet()) {
        return url;
      }
      setUrl(reader.getValue());
    }
    else if (reader.nameEquals("UserAgent")) {
      if (reader.isGet()) {
        return userAgent;
      }
      userAgent = reader.getValue();
    }
    else if (reader.nameEquals("Timeout")) {
      if (reader.isGet()) {
        return String.valueOf(timeout);
      }
      timeout = Long.parseLong(reader.getValue());
    }
    else if (reader.nameEquals("RecordToFile")) {
      if (reader.isGet()) {
        return recordToFile;
      }
      recordToFile = reader.getValue().replace("\"", "");
    }
    return "";
  }

  public void invokeDefault() throws ComponentException {
    performDefault();
  }

  /** 0 interrupts, 2 sends the content and reads the response, 4 resets. */
  public void invokeStep(int op) throws ComponentException {
    if (op == 0) {
      performDefault();
    }
    else if (op == 2) {
      transfer(httpMethod.length() > 0 ? httpMethod : "POST");
    }
    else if (op == 4) {
      content = EMPTY_CONTENT;
      responseContent = EMPTY_CONTENT;
      responseContentType = "";
      statusLine = "";
    }
  }

  void performDefault() throws ComponentException {
    closeConnection();
  }

  void beginOperation() {
    lastError = null;
  }

  void handleError(ComponentException e) throws ComponentException {
    lastError = e;
    throw e;
  }

  void clearLastError() {
    lastError = null;
  }

  void closeConnection() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] content) {
    this.content = content != null ? content : EMPTY_CONTENT;
  }

  public byte[] getResponseBody() {
    return responseContent;
  }

  String getResponseContentType() {
    return responseContentType;
  }

  public void setContentType(String type) {
    contentType = type != null ? type : "";
  }

  /** Hook for extra request headers, as "Name: value\r\n" lines. */
  protected void appendHeaders(StringBuffer headers) {
  }

  void transfer(String method) throws ComponentException {
    closeConnection();
    responseContent = EMPTY_CONTENT;
    responseContentType = "";
    statusLine = "";
    try {
      HttpURLConnection c = openConnection(new URL(url));
      connection = c;
      c.setRequestMethod(method);
      int ms = (int)Math.min(timeout * 1000, Integer.MAX_VALUE);
      c.setConnectTimeout(ms);
      c.setReadTimeout(ms);
      c.setInstanceFollowRedirects(followRedirects != 0 && maxRedirects != 0);
      if (user.length() > 0) {
        c.setRequestProperty("Authorization", "Basic " + base64(user + ":" + password));
      }
      if (userAgent.length() > 0) {
        c.setRequestProperty("User-Agent", userAgent);
      }
      StringBuffer headers = new StringBuffer(otherHeaders).append("\r\n");
      appendHeaders(headers);
      for (String line : headers.toString().split("\r?\n")) {
        int colon = line.indexOf(':');
        if (colon > 0) {
          c.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
      }
      record(method + " " + url, content);
      if (!method.equals("GET") && (content.length > 0 || method.equals("POST") || method.equals("PUT"))) {
        if (contentType.length() > 0) {
          c.setRequestProperty("Content-Type", contentType);
        }
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(content.length);
        try (OutputStream out = c.getOutputStream()) {
          out.write(content);
        }
      }
      int status = c.getResponseCode();
      statusLine = c.getHeaderField(0) != null ? c.getHeaderField(0) : "HTTP/1.1 " + status + " " + c.getResponseMessage();
      responseContentType = c.getContentType() != null ? c.getContentType() : "";
      InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
      responseContent = in != null ? read(in) : EMPTY_CONTENT;
      record(statusLine, responseContent);
      buffers[1] = new TransferBuffer(responseContent);
      onFlag(1);
      onData(1, 0, responseContent);
      onEnd(1);
      if (!keepAlive) {
        closeConnection();
      }
      if (status >= 300) {
        throw new ComponentException(151, "HTTP protocol error. " + statusLine.substring(statusLine.indexOf(' ') + 1));
      }
    }
    catch (SocketTimeoutException e) {
      closeConnection();
      throw new ComponentException(201, "Timeout.");
    }
    catch (IOException e) {
      closeConnection();
      throw new ComponentException(151, "HTTP error: " + e);
    }
  }

  private HttpURLConnection openConnection(URL u) throws IOException {
    Proxy p = null;
    String proxyUser = proxy.user;
    String proxyPassword = proxy.password;
    if (firewall.type != 0 && firewall.host.length() > 0) {
      p = new Proxy(firewall.type == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
                    new InetSocketAddress(firewall.host, firewall.port > 0 ? firewall.port : firewall.type == 1 ? 80 : 1080));
      proxyUser = firewall.user;
      proxyPassword = firewall.password;
    }
    else if (proxy.server.length() > 0) {
      p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.server, proxy.port > 0 ? proxy.port : 80));
    }
    else if (!proxy.autoDetect && !firewall.autoDetect) {
      p = Proxy.NO_PROXY;
    }
    HttpURLConnection c = (HttpURLConnection)(p == null ? u.openConnection() : u.openConnection(p));
    if (p != null && p.type() == Proxy.Type.HTTP && proxyUser.length() > 0 && proxy.authScheme != 3) {
      final PasswordAuthentication auth = new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
      if (proxy.authScheme == 0) {
        c.setRequestProperty("Proxy-Authorization", "Basic " + base64(proxyUser + ":" + proxyPassword));
      }
      c.setAuthenticator(new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return getRequestorType() == RequestorType.PROXY ? auth : null;
        }
      });
    }
    return c;
  }

  private byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    int n;
    try {
      while ((n = in.read(b)) > 0 && (maxResponseLength <= 0 || out.size() < maxResponseLength)) {
        out.write(b, 0, maxResponseLength > 0 ? (int)Math.min(n, maxResponseLength - out.size()) : n);
      }
    }
    finally {
      in.close();
    }
    return out.toByteArray();
  }

  private void record(String line, byte[] body) throws IOException {
    if (recordToFile.length() > 0) {
      try (OutputStream out = new FileOutputStream(recordToFile, true)) {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
      }
    }
  }

  private static String base64(String s) {
    return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
  }

  public void onNotice(int level, String message) {
  }

  public void onElement(String path, int nodeType, String attributes, String extra) {
  }

  public void onArray(String path, boolean[] accept) {
  }

  public void onError(int code, String message) {
  }

  public void onAttribute(String name, String value) {
  }

  public void onStartElement(String localName, String scope, String path, String namespace, String prefix, boolean isReset) {
  }

  public void onFlag(int direction) {
  }

  public void onData(int direction, long position, byte[] data) {
  }

  public void onEnd(int direction) {
  }

  public void onText(int code, String text) {
  }
}
