package IxdeLix;

/**
 * HTTP client with bean-style settings over SoapTransport: post/get a URL and
 * read the response body, decoded through the encoding setting.
 */
public class FeedHttpClient extends SoapTransport {
  CharsetSetting encoding = new CharsetSetting();

  public FeedHttpClient(BinaryRecordWriter events, HttpEventListener tlsEvents) {
    super(events, tlsEvents);
  }

  public void setMaxResponseLength(long max) {
    maxResponseLength = max;
  }

  public void setUser(String user) {
    this.user = user != null ? user : "";
  }

  public void setPassword(String password) {
    this.password = password != null ? password : "";
  }

  public void setHttpMethod(String method) {
    httpMethod = method != null ? method.toUpperCase() : "";
  }

  /** Extra request headers, "Name: value" lines separated by CRLF. */
  public void setOtherHeaders(String headers) {
    otherHeaders = headers != null ? headers : "";
  }

  public void setMaxRedirects(int max) {
    maxRedirects = max;
  }

  public void setFollowRedirects(int mode) {
    followRedirects = mode;
  }

  public void setProxy(ProxySettings proxy) {
    this.proxy = proxy;
  }

  public void setFirewall(FirewallSettings firewall) {
    this.firewall = firewall;
  }

  /** Applies a "Name=Value" setting; unknown names are ignored. */
  public void setConfig(String setting) {
    getProperty(new PropertyReader(setting));
  }

  /** Sends the content with the HTTP method set (POST by default). */
  public void post(String url) {
    setUrl(url);
    transfer(httpMethod.length() > 0 ? httpMethod : "POST");
  }

  public void get(String url) {
    setUrl(url);
    transfer("GET");
  }
}
