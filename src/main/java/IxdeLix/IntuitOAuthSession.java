package IxdeLix;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs QuickBooks Online requests with OAuth 1.0a (HMAC-SHA1) and sends them through an QuickBooksHttpClient.
 * The Intuit hosts are replaced by the base URL of the <code>intuitbaseurl</code> input or the
 * <code>intuit.baseurl</code> system property when one is set.
 */
public class IntuitOAuthSession {

  public final static String BASE_URL_INPUT = "intuitbaseurl";
  public final static String BASE_URL_PROPERTY = "intuit.baseurl";

  private final static SecureRandom random = new SecureRandom();

  private String token;
  private String tokenSecret;
  private String consumerKey;
  private String consumerSecret;
  private String baseUrl;
  private String contentType = "application/xml";

  public IntuitOAuthSession(OperationContext settings) {
    token = settings.get("token");
    tokenSecret = settings.get("secret_key");
    consumerKey = settings.get("oauth_client_id");
    consumerSecret = settings.get("oauth_client_secret");
    baseUrl = settings.get(BASE_URL_INPUT);
    if (CommonUtils.isEmpty(baseUrl))
      baseUrl = System.getProperty(BASE_URL_PROPERTY, "");
  }

  public void setContentType(String type) {
    contentType = type;
  }

  /**
   * Sends a signed request; the values of <code>params</code> are form-encoded already.
   *
   * @return the response body
   */
  public String sendRequest(QuickBooksHttpClient http, String method, String url, Hashtable params, String edition, String body) throws Exception {
    if (!CommonUtils.isEmpty(baseUrl))
      url = url.replaceFirst("^https://[^/]*\\.intuit\\.com", baseUrl.replaceAll("/+$", ""));

    List<String[]> signed = new ArrayList<String[]>();
    StringBuilder query = new StringBuilder();
    for (Enumeration e = params.keys(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      String value = (String) params.get(name);
      signed.add(new String[] {name, URLDecoder.decode(value, "UTF-8")});
      query.append(query.length() == 0 ? "" : "&").append(name).append('=').append(value);
    }
    String target = url;
    int q = url.indexOf('?');
    if (q > -1) {
      target = url.substring(0, q);
      for (String pair : url.substring(q + 1).split("&")) {
        int eq = pair.indexOf('=');
        if (pair.length() > 0)
          signed.add(new String[] {URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
              eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8")});
      }
    }
    if (query.length() > 0)
      url += (q > -1 ? "&" : "?") + query;

    String[][] oauth = {{"oauth_consumer_key", consumerKey}, {"oauth_nonce", Long.toHexString(random.nextLong())},
        {"oauth_signature_method", "HMAC-SHA1"}, {"oauth_timestamp", "" + System.currentTimeMillis() / 1000},
        {"oauth_token", token}, {"oauth_version", "1.0"}};
    StringBuilder header = new StringBuilder("OAuth ");
    for (String[] p : oauth) {
      signed.add(p);
      header.append(p[0]).append("=\"").append(percentEncode(p[1])).append("\", ");
    }
    header.append("oauth_signature=\"").append(percentEncode(sign(method, target, signed))).append('"');

    http.setOtherHeaders("Authorization: " + header + "\r\nAccept: " + contentType);
    if (method.equalsIgnoreCase("GET")) {
      http.get(url);
    } else {
      http.setContent(body.getBytes(StandardCharsets.UTF_8));
      http.post(url);
    }
    byte[] response = http.getResponseBody();
    return response == null ? "" : new String(response, StandardCharsets.UTF_8);
  }

  /**
   * Computes the HMAC-SHA1 signature of the RFC 5849 signature base string.
   */
  private String sign(String method, String url, List<String[]> params) throws Exception {
    List<String> pairs = new ArrayList<String>();
    for (String[] p : params)
      pairs.add(percentEncode(p[0]) + "\u0000" + percentEncode(p[1]));
    Collections.sort(pairs);
    pairs.replaceAll(p -> p.replace('\u0000', '='));
    String base = method.toUpperCase() + "&" + percentEncode(url) + "&" + percentEncode(String.join("&", pairs));
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec((percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
    return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
  }

  private static String percentEncode(String value) throws Exception {
    return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }
}
