package IxdeLix;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.IntuitStandIn;

public class QuickBooksOnlineTest {
  IntuitStandIn intuit;
  String amy, bob, inv1, inv2, inv3;

  @Before
  public void start() throws Exception {
    intuit = new IntuitStandIn("ck", "cs", "tok", "tsec");
    amy = intuit.add("r1", "<Customer><DisplayName>Amy Bakery</DisplayName><CompanyName>Amy Cakes</CompanyName></Customer>");
    bob = intuit.add("r1", "<Customer><DisplayName>Bob Diner</DisplayName></Customer>");
    inv1 = intuit.add("r1", "<Invoice><DocNumber>1001</DocNumber>"
        + "<Line><Id>1</Id><Amount>10</Amount><DetailType>SalesItemLineDetail</DetailType></Line>"
        + "<Line><Id>2</Id><Amount>20</Amount><DetailType>SalesItemLineDetail</DetailType></Line>"
        + "<CustomerRef name=\"Amy Bakery\">" + amy + "</CustomerRef><TotalAmt>30</TotalAmt></Invoice>");
    inv2 = intuit.add("r1", "<Invoice><DocNumber>1002</DocNumber><CustomerRef name=\"Bob Diner\">" + bob + "</CustomerRef><TotalAmt>12</TotalAmt>"
        + "<Line><Id>1</Id><Amount>12</Amount></Line></Invoice>");
    inv3 = intuit.add("r1", "<Invoice><DocNumber>1003</DocNumber><TotalAmt>7</TotalAmt></Invoice>");
  }

  @After
  public void stop() {
    intuit.close();
  }

  /** Runs the operation by name the way the engine does: an input item on a request context. */
  ColumnSpec[] run(Class<? extends CommandInterface> operation, String... inputs) throws AdoQbposException {
    OperationContext engine = new OperationContext();
    ColumnSpec item = engine.createItem();
    String[] defaults = {"realmid", "r1", "token", "tok", "secret_key", "tsec", "oauth_client_id", "ck",
        "oauth_client_secret", "cs", IntuitOAuthSession.BASE_URL_INPUT, intuit.getBaseUrl()};
    for (int i = 0; i < defaults.length; i += 2)
      item.putValue(defaults[i], defaults[i + 1]);
    for (int i = 0; i < inputs.length; i += 2)
      item.putValue(inputs[i], inputs[i + 1]);
    return engine.runCommand(engine.getCommand(operation.getSimpleName()), item);
  }

  String error(Class<? extends CommandInterface> operation, String... inputs) {
    try {
      run(operation, inputs);
    } catch (AdoQbposException e) {
      return e.getMessage();
    }
    fail("no error");
    return null;
  }

  ColumnSpec[] query(String entity, String query) throws AdoQbposException {
    return run(QuickBooksQueryCommand.class, "entityname", entity, "query", query, "chunksize", "2");
  }

  @Test
  public void queryGivesRowsRefNamesAggregatesPagingAndCount() throws Exception {
    ColumnSpec[] rows = query("Invoice", "select * from Invoice startposition 1 maxresults 2");
    assertEquals(2, rows.length);
    assertEquals(inv1, rows[0].getValue("Id"));
    assertEquals("1001", rows[0].getValue("DocNumber"));
    assertEquals(amy, rows[0].getValue("CustomerRef"));
    assertEquals("Amy Bakery", rows[0].getValue("CustomerRef_Name"));
    String lines = rows[0].getValue("LineAggregate");
    assertTrue(lines, lines.startsWith("<LineAggregate>") && lines.contains("<Row>") && lines.contains("<Amount>20</Amount>"));
    assertEquals(2, lines.split("<Row>").length - 1);
    assertEquals("Bob Diner", rows[1].getValue("CustomerRef_Name"));
    assertTrue(rows[1].getValue("LineAggregate").startsWith("<LineAggregate>"));
    assertNull(rows[0].getValue("rows@next"));
    assertEquals("3", rows[1].getValue("rows@next"));

    rows = query("Invoice", "select * from Invoice where TotalAmt < '20' startposition 1 maxresults 2");
    assertEquals(inv2 + "," + inv3, rows[0].getValue("Id") + "," + rows[1].getValue("Id"));
    assertEquals(1, run(QuickBooksQueryCommand.class, "entityname", "Invoice", "query", "select * from Invoice", "limit", "1").length);
    rows = query("Invoice", "select count(*) from Invoice");
    assertEquals(1, rows.length);
    assertEquals("3", rows[0].getValue("count"));
  }

  @Test
  public void addCreatesTheEntity() throws Exception {
    ColumnSpec[] rows = run(QuickBooksAdd.class, "entityname", "Customer", "includecolumns", "DisplayName,CompanyName",
        "property#", "DisplayName", "propertyvalue#", "Dan Fuller", "property#", "CompanyName", "propertyvalue#", "Fuller & Sons");
    assertEquals(1, rows.length);
    assertEquals("0", rows[0].getValue("SyncToken"));
    rows = query("Customer", "select * from Customer where DisplayName = 'Dan Fuller'");
    assertEquals(1, rows.length);
    assertEquals("Fuller &amp; Sons", rows[0].getValue("CompanyName"));
  }

  @Test
  public void updateMergesAndWritesBack() throws Exception {
    ColumnSpec[] rows = run(QuickBooksUpdate.class, "entityname", "Customer", "id", amy,
        "includecolumns", "Id,SyncToken,DisplayName,CompanyName", "property#", "CompanyName", "propertyvalue#", "Amy Pastries");
    assertEquals("1", rows[0].getValue("SyncToken"));
    rows = query("Customer", "select * from Customer where Id = '" + amy + "'");
    assertEquals("Amy Pastries", rows[0].getValue("CompanyName"));
    assertEquals("Amy Bakery", rows[0].getValue("DisplayName"));
  }

  @Test
  public void deleteWithAndWithoutSyncToken() throws Exception {
    assertEquals(inv3, run(DeleteObjectOperation.class, "entityname", "Invoice", "id", inv3)[0].getValue("Id"));
    assertEquals(inv2, run(DeleteObjectOperation.class, "entityname", "Invoice", "id", inv2, "synctoken", "0")[0].getValue("Id"));
    ColumnSpec[] rows = query("Invoice", "select * from Invoice");
    assertEquals(1, rows.length);
    assertEquals(inv1, rows[0].getValue("Id"));
    assertEquals("Unable to locate a match for the specified invoice Id.", error(DeleteObjectOperation.class, "entityname", "invoice", "id", inv1));
  }

  @Test
  public void renewAccessTokenAndItsError() throws Exception {
    ColumnSpec[] rows = run(RenewAccessToken.class);
    assertEquals("15552000", rows[0].getValue("expiresin"));
    String token = rows[0].getValue("oauthaccesstoken"), secret = rows[0].getValue("oauthaccesstokensecret");
    assertEquals(2, run(QuickBooksQueryCommand.class, "entityname", "Customer", "query", "select * from Customer",
        "token", token, "secret_key", secret).length);
    assertEquals("Invalid response or error detected when attempting to renew the Access Token: OAuth Token rejected",
        error(RenewAccessToken.class));
  }

  @Test
  public void disconnectAndItsError() throws Exception {
    assertEquals("true", run(DisconnectOAuth.class)[0].getValue("success"));
    assertEquals("OAuth Token rejected", error(DisconnectOAuth.class));
  }

  @Test
  public void faultResponseGivesTheErrorText() {
    assertEquals("status code: 400 - error message: Object Not Found : Something you're trying to use has been made inactive."
        + " Check the fields with accounts, customers, items, vendors or employees.",
        error(QuickBooksUpdate.class, "entityname", "Customer", "id", "99", "includecolumns", "Id"));
    assertTrue(error(QuickBooksQueryCommand.class, "entityname", "Customer", "query", "select * from Customer",
        "secret_key", "wrong").startsWith("status code: 401 - error message: message=ApplicationAuthenticationFailed"));
  }

  @Test
  public void missingTokenOrSecretKeyIsRefused() {
    assertEquals("A token/secret_key must be specified.", error(QuickBooksAdd.class, "entityname", "Customer", "secret_key", ""));
  }

  @Test
  public void proxySettingsReachTheClientAndRequestsAreLogged() throws Exception {
    File log = File.createTempFile("qbo", ".log"), record = File.createTempFile("qbo", ".rec");
    int port = Integer.parseInt(intuit.getBaseUrl().replaceFirst(".*:", ""));
    run(QuickBooksQueryCommand.class, "entityname", "Customer", "query", "select * from Customer",
        "proxyserver", "127.0.0.1", "proxyport", "" + port, "logfile", log.getPath(), "recordtofile", record.getPath());
    assertEquals(1, intuit.proxiedRequests);
    String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
    assertTrue(text, text.contains("Requesting data from url: https://quickbooks.api.intuit.com/v3/company/r1/query"));
    assertTrue(text, text.contains("Query: select"));
    text = new String(Files.readAllBytes(record.toPath()), "UTF-8");
    assertTrue(text, text.contains("GET " + intuit.getBaseUrl() + "/v3/company/r1/query?") && text.contains("<DisplayName>Bob Diner</DisplayName>"));
    log.delete();
    record.delete();
  }

  @Test
  public void updateWhosePostGetsNoReplyGivesTheConnectorError() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      if (ex.getRequestMethod().equals("GET")) {
        byte[] body = "<IntuitResponse><Customer><Id>1</Id></Customer></IntuitResponse>".getBytes();
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
      }
      ex.close();
    });
    server.start();
    String message = error(QuickBooksUpdate.class, "entityname", "Customer",
        "id", "1", "includecolumns", "Id", IntuitOAuthSession.BASE_URL_INPUT, "http://127.0.0.1:" + server.getAddress().getPort());
    assertTrue(message, message.startsWith("HTTP error: java.net.SocketException: "));
    server.stop(0);
  }

  @Test
  public void updateUsesTheUrlEntityAndReadsPrefixedReplies() throws Exception {
    List<String> requests = new ArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes()));
      byte[] body = ("<IntuitResponse xmlns:qb='http://schema.intuit.com/finance/v3'><qb:SalesTerm><qb:Id>3</qb:Id><qb:SyncToken>"
          + (requests.size() - 1) + "</qb:SyncToken><qb:Name>Net 30</qb:Name></qb:SalesTerm></IntuitResponse>").getBytes();
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    ColumnSpec[] rows = run(QuickBooksUpdate.class, "entityname", "SalesTerm", "urlentity", "Term", "id", "3", "includecolumns", "Id,SyncToken,Name",
        "property#", "Name", "propertyvalue#", "Net 31", IntuitOAuthSession.BASE_URL_INPUT, "http://127.0.0.1:" + server.getAddress().getPort());
    server.stop(0);
    assertEquals("GET /v3/company/r1/term/3 ", requests.get(0));
    assertTrue(requests.get(1), requests.get(1).startsWith("POST /v3/company/r1/term <SalesTerm ")
        && requests.get(1).contains("<Id>3</Id>") && requests.get(1).contains("<SyncToken>0</SyncToken>") && requests.get(1).contains("<Name>Net 31</Name>"));
    assertEquals(1, rows.length);
    assertEquals("1", rows[0].getValue("SyncToken"));
  }
}
