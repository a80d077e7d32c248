package IxdeLix;

/**
 * HTTP proxy settings. authScheme: 0 basic, 1 digest, 2 proprietary, 3 none, 4 ntlm;
 * sslMode: 0 auto, 1 always, 2 never, 3 tunnel.
 */
public class ProxySettings {
  boolean autoDetect;
  String server = "";
  int port;
  String user = "";
  String password = "";
  int authScheme = 0;
  int sslMode = 0;

  public void setAutoDetect(boolean b) {
    autoDetect = b;
  }

  public void setServer(String s) {
    server = s != null ? s : "";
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

  public void setAuthScheme(int scheme) {
    authScheme = scheme;
  }

  public void setSslMode(int mode) {
    sslMode = mode;
  }
}
