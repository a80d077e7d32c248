package IxdeLix;

/**
 * Setting names, firewall types and rsb:info input fragments shared by the QuickBooks Online operations.
 */
public class ConnectionConstants {

  public final static String FIREWALL_HOST = "firewallserver";
  public final static String FIREWALL_TYPE = "firewalltype";
  public final static String FIREWALL_PORT = "firewallport";
  public final static String PROXY_SERVER = "proxyserver";
  public final static String PROXY_PORT = "proxyport";
  public final static String PROXY_USER = "proxyuser";
  public final static String PROXY_PASSWORD = "proxypassword";
  public final static String PROXY_AUTH_SCHEME = "proxyauthscheme";
  public final static String PROXY_SSL_MODE = "proxysslmode";

  public final static int FIREWALL_NONE = 0;
  public final static int FIREWALL_TUNNEL = 1;
  public final static int FIREWALL_SOCKS4 = 2;
  public final static int FIREWALL_SOCKS5 = 3;

  public final static String USER_AGENT = "IxdeLix QuickBooks Online Ops";

  public final static String LOG_INPUT = "<input name='logfile' desc='A file to write log entries to.'/>";
  public final static String FIREWALL_INPUTS = "<input name='firewalltype' desc='The firewall type.' values='none,tunnel,socks4,socks5'/>"
      + "<input name='firewallserver' desc='The firewall host.'/>"
      + "<input name='firewallport' desc='The firewall port.'/>";
  public final static String PROXY_INPUTS = "<input name='proxyserver' desc='The proxy host.'/>"
      + "<input name='proxyport' desc='The proxy port.'/>"
      + "<input name='proxyuser' desc='The proxy user.'/>"
      + "<input name='proxypassword' desc='The proxy password.'/>"
      + "<input name='proxyauthscheme' desc='The proxy authentication scheme.' values='basic,digest,proprietary,none,ntlm'/>"
      + "<input name='proxysslmode' desc='When to use SSL through the proxy.' values='auto,always,never,tunnel'/>";
  public final static String SSL_INPUTS = "<input name='usemanagedsecurityapi' desc='Whether to use the managed security API.' default='false'/>";
  public final static String TIMEOUT_INPUT = "";
  public final static String CONFIG_INPUT = "";
  public final static String QUERY_INPUT = "<input name='query' desc='The QuickBooks Online query, with its STARTPOSITION and MAXRESULTS.'/>";
  public final static String LIMIT_INPUT = "<input name='limit' desc='The maximum number of rows to return.'/>";
  public final static String QB_EDITION_INPUT = "<input name='qbedition' desc='The QuickBooks edition.'/>";
  public final static String LINE_KEY_INPUT = "<input name='linekey' desc='The line element whose value identifies a line.'/>";
  public final static String PUSH_INPUTS = "";
  public final static String EXTRA_INPUTS = "";
  public final static String RECORD_ID_INPUT = "<input name='id' desc='The Id of the object to update.' required='true'/>";
  public final static String REALM_ID_INPUT = "";
  public final static String USE_SANDBOX_INPUT = "";
  public final static String SHARED_INPUTS = "";
  public final static String OPTION_INPUTS = "";
  public final static String OAUTH_TOKEN_INPUT = "";
  public final static String OAUTH_TOKEN_SECRET_INPUT = "";
  public final static String OAUTH_CONSUMER_INPUTS = "";
}
