package IxdeLix;

/**
 * Firewall settings. type: 0 none, 1 tunnel (HTTP CONNECT), 2 socks4, 3 socks5.
 */
public class FirewallSettings {
  boolean autoDetect;
  String host = "";
  int port = 0;
  String user = "";
  String password = "";
  int type = 0;

  public void setAutoDetect(boolean b) {
    autoDetect = b;
  }

  public void setHost(String s) {
    host = s != null ? s : "";
  }

  public void setPort(int p) {
    port = p;
  }

  public void setUser(String s) {
    user = s != null ? s : "";
  }

  public void setPassword(String s) {
    password = s != null ? s : "";
  }

  public void setType(int t) {
    type = t;
  }
}
