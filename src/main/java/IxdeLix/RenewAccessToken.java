package IxdeLix;

import java.util.Hashtable;

public class RenewAccessToken extends QuickBooksConnector implements CommandInterface {
  public RenewAccessToken() {
    super();
  }

  public void execute(RequestContext2 context) throws AdoQbposException {
    java.lang.String response = "";
    settings = context;
    configureProxy();
    configureAuthentication();
    initSession(true);
    Hashtable h = new Hashtable();
    java.lang.String url = "https://appcenter.intuit.com/api/v1/connection/reconnect";
    try {
      logDebug("Requesting data from url: " + CommonUtils.toLogString(url));
      response = authProvider.sendRequest(httpClient, "GET", url, h, settings.get("qbedition"), "");
      if (!CommonUtils.isEmpty(context.get("verbosity")) && CommonUtils.toInt(context.get("verbosity"), 1) > 1) {
        logDebugWithSource("Response", response);
      }
    } catch (Exception e) {
      if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
        throwHttpError();
      } else {
        throw new ConnectorError(CommonUtils.describe(e));
      }
    }
    context.set("expiresin", (60 * 60 * 24 * 180) + "");
    XmlDocument xp = new XmlDocument();
    try {
      xp.parse(response);
      xp.selectPath("/ReconnectResponse/OAuthToken");
      context.set("oauthaccesstoken", xp.getText());
      xp.selectPath("/ReconnectResponse/OAuthTokenSecret");
      context.set("oauthaccesstokensecret", xp.getText());
      context.pushRow();
    } catch (Exception ex) {
      java.lang.String errState = "";
      try {
        xp.selectPath("/ReconnectResponse/ErrorMessage/");
        errState = xp.getText();
      } catch (Exception ee) {
      }
      try {
        xp.selectPath("/PlatformResponse/ErrorMessage/");
        errState = xp.getText();
      } catch (Exception ee) {
      }
      if (CommonUtils.isEmpty(errState)) {
        errState = response;
      }
      throw new ConnectorError("Invalid response or error detected when attempting to renew the Access Token: " + errState);
    }
  }

  public java.lang.String describe() {
    java.lang.StringBuffer d = new java.lang.StringBuffer();
    d.append("<rsb:info desc='Renews an access token. This will effectively make a request to get a new access token which will replace one that will expire soon. The Access Token used in this request will stop working on a successful response.'>");
    d.append(NAMESPACE_DECLARATION);
    d.append(AUTH_INPUTS);
    d.append(CONNECTION_INPUTS);
    d.append(QUERY_INPUTS);
    d.append(LOGGING_INPUTS);
    d.append(ConnectionConstants.OAUTH_TOKEN_INPUT);
    d.append(ConnectionConstants.OAUTH_TOKEN_SECRET_INPUT);
    d.append(ConnectionConstants.OAUTH_CONSUMER_INPUTS);
    d.append("<output name='oauthaccesstoken' desc='The new access token.'/>");
    d.append("<output name='oauthaccesstokensecret' desc='The new access token secret.'/>");
    d.append("<output name='expiresin' desc='When the new token expires.'/>");
    d.append("</rsb:info>");
    return d.toString();
  }
}
