package IxdeLix;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;

public class SoapXmlTest {
  static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  HttpServer server;

  @After
  public void stop() {
    if (server != null) server.stop(0);
  }

  /** Loopback server; answers with whatever the function computes from (SOAPAction or URI, headers + body). */
  String serve(java.util.function.BiFunction<String, String, Object[]> answer) throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String action = ex.getRequestHeaders().getFirst("SOAPAction");
      Object[] r = answer.apply(action != null ? action : ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Proxy-Authorization"), body);
      byte[] out = ((String) r[1]).getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
      ex.sendResponseHeaders((Integer) r[0], out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/calc";
  }

  static String envelope(String body) {
    return "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
  }

  @Test
  public void buildsEnvelope() throws Exception {
    SoapClient soap = new SoapClient(null, null);
    soap.setMethodName("GetQuote");
    soap.setMethodUri("urn:example");
    soap.addNamespace("x", "urn:extra");
    soap.addParameter("symbol", "A&B<c>");
    soap.addParameter("count", "2");
    soap.setOutputFormat(0);
    soap.buildRequest();
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
        + "\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:x=\"urn:extra\"><SOAP-ENV:Body>"
        + "<m:GetQuote xmlns:m=\"urn:example\"><symbol>A&amp;B&lt;c&gt;</symbol><count>2</count></m:GetQuote>"
        + "</SOAP-ENV:Body></SOAP-ENV:Envelope>", soap.getRequestXml());
    assertEquals("urn:example#GetQuote", soap.getSoapAction());
  }

  @Test
  public void needsMethodName() {
    SoapClient soap = new SoapClient(null, null);
    try {
      soap.buildRequest();
      fail();
    } catch (ComponentException e) {
      assertEquals(171, e.getCode());
    }
  }

  @Test
  public void callsServiceAndReadsFault() throws Exception {
    String url = serve((action, body) -> {
      Matcher m = Pattern.compile("<a>(\\d+)</a><b>(\\d+)</b>").matcher(body);
      m.find();
      int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2));
      if (action.equals("urn:calc#Divide") && b == 0)
        return new Object[] {500, envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Division by zero</faultstring></soap:Fault>")};
      int r = action.equals("urn:calc#Add") ? a + b : a / b;
      return new Object[] {200, envelope("<c:Response xmlns:c=\"urn:calc\"><result unit=\"n\">" + r + "</result><echo>" + action + "</echo></c:Response>")};
    });
    byte[][] got = new byte[1][];
    Object events = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ResponseListener.class},
        (p, m, a) -> m.getName().equals("onData") ? got[0] = (byte[]) a[2] : null);
    SoapClient soap = new SoapClient(events, null);
    soap.setUrl(url);
    soap.setMethodUri("urn:calc");
    soap.setMethodName("Add");
    soap.addParameter("a", "7");
    soap.addParameter("b", "5");
    soap.invoke();
    assertEquals("12", soap.getReturnValue());
    assertEquals("urn:calc#Add", soap.getParameter("echo"));
    assertEquals("unit=\"n\"", ((SoapParam) soap.getParameters().get(0)).getAttributes());
    assertTrue(new String(got[0], StandardCharsets.UTF_8).contains("<result unit=\"n\">12</result>"));

    soap.sendRequest();
    soap.setMethodName("Divide");
    soap.addParameter("a", "7");
    soap.addParameter("b", "0");
    try {
      soap.invoke();
      fail();
    } catch (ComponentException e) {
      assertEquals(173, e.getCode());
    }
    assertEquals("soap:Server", soap.getFaultCode());
    assertEquals("Division by zero", soap.getFaultString());
    assertEquals("", soap.getFaultActor());
  }

  @Test
  public void walksResponse() throws Exception {
    SoapClient soap = new SoapClient(null, null);
    soap.setResponseXml(envelope("<m:R xmlns:m=\"urn:r\"><id>4</id><item k=\"v\"><n>x &amp; y</n></item></m:R>"));
    soap.parseResponse();
    assertEquals(2, soap.getParameters().size());
    assertEquals("<n>x &amp; y</n>", ((SoapParam) soap.getParameters().get(1)).getValue());
    soap.selectPath("/Envelope/Body/[1]");
    assertEquals("R", soap.getElementName());
    assertEquals("m", soap.getElementPrefix());
    assertEquals("urn:r", soap.getNamespace());
    assertEquals(2, soap.getNodeCount());
    soap.selectPath("/Envelope/Body/R/item/n");
    assertEquals("x & y", soap.getTextValue());
    assertEquals("<n>x &amp; y</n>", soap.getXSubTree());
    soap.setOutputFormat(0);
    assertEquals("x &amp; y", soap.getOutput());
    soap.setOutputFormat(2);
    assertEquals("<n>x & y</n>", soap.getOutput());
    assertEquals("4", soap.selectValue("../../id"));
    assertTrue(soap.hasNode("/Envelope/Body/R/id"));
    assertFalse(soap.hasNode("/Envelope/Body/R/id[2]"));
  }

  @Test
  public void readsValuesByPathAndIndex() throws Exception {
    XmlDocument doc = new XmlDocument();
    doc.parse("<a><b><c>1</c></b><b><c>2</c></b></a>");
    XPathHelper h = new XPathHelper();
    assertEquals("2", h.getValue(doc, "/a/b[2]/c"));
    assertEquals("1", h.getValueAt(doc, "/a/b[%d]/c", 0));
    assertEquals("2", h.getValueRelative(doc, "", "/b[2]/[1]"));
    assertEquals("", h.getValue(doc, "/a/b[3]/c"));
  }

  @Test
  public void readsNoExternalEntity() throws Exception {
    java.io.File f = java.io.File.createTempFile("entity", ".txt");
    f.deleteOnExit();
    java.nio.file.Files.writeString(f.toPath(), "local text");
    XmlDocument doc = new XmlDocument();
    doc.parse("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + f.toURI() + "\"><!ENTITY i \"inner\">]><a>&i;&e;</a>");
    assertEquals("inner", new XPathHelper().getValue(doc, "/a"));
  }
}
