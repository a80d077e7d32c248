package IxdeLix;

/**
 * No-argument HTTP client with flat proxy and firewall settings.
 */
public class QuickBooksHttpClient extends FeedHttpClient {

  public QuickBooksHttpClient() {
    super(null, null);
  }

  /** 0 none, 1 tunnel, 2 socks4, 3 socks5. */
  public void setFirewallType(int type) {
    firewall.setType(type);
  }

  public void setFirewallHost(String host) {
    firewall.setHost(host);
  }

  public void setFirewallPort(int port) {
    firewall.setPort(port);
  }

  public void resetProxy() {
    proxy = new ProxySettings();
  }

  public void setProxyServer(String server) {
    proxy.setServer(server);
  }

  public void setProxyPort(int port) {
    proxy.setPort(port);
  }

  public void setProxyUser(String user) {
    proxy.setUser(user);
  }

  public void setProxyPassword(String password) {
    proxy.setPassword(password);
  }

  /** 0 basic, 1 digest, 2 proprietary, 3 none, 4 ntlm. */
  public void setProxyAuthScheme(int scheme) {
    proxy.setAuthScheme(scheme);
  }

  /** Proxy SSL mode: 0 auto, 1 always, 2 never, 3 tunnel. */
  public void setProxySslMode(int mode) {
    proxy.setSslMode(mode);
  }

  public String getStatusLine() {
    return statusLine;
  }
}
