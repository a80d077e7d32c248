/*
 * Command that renews an OAuth access token by calling a fixed reconnect endpoint. It writes the
 * new token, the secret and a lifetime back into the operation context. execute prepares firewall,
 * proxy and session settings from the context, sends a GET through the auth provider and then
 * parses the XML reply. describe returns the command's input and output description.
 */
package IxdeLix;

import java.util.Hashtable;

public class RenewAccessToken extends QuickBooksConnector implements CommandInterface {
  public RenewAccessToken() {
    super();
  }

  public void execute(OperationContext context) throws AdoQbposException {
    java.lang.String response = "";
    // The context is assigned first, so the setup calls that follow run with it as settings.
    settings = context;
    configureFirewall();
    configureProxy();
    initSession(true);
    Hashtable params = new Hashtable();
    java.lang.String url = "https://appcenter.intuit.com/api/v1/connection/reconnect";
    try {
      logDebug("Requesting data from url: " + CommonUtils.toLogString(url));
      response = authProvider.sendRequest(httpClient, "GET", url, params, settings.get("qbedition"), "");
      // The raw response is logged only when verbosity is present and above 1. toInt is given 1 as
      // its fallback.
      if (!CommonUtils.isEmpty(context.get("verbosity")) && CommonUtils.toInt(context.get("verbosity"), 1) > 1) {
        logDebugWithSource("Response", response);
      }
    } catch (Exception e) {
      // A non-empty HTTP body is reported through throwHttpError. Otherwise the exception's
      // description becomes a ConnectorError.
      if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
        throwHttpError();
      } else {
        throw new ConnectorError(CommonUtils.describe(e));
      }
    }
    // Lifetime in seconds: 60 * 60 * 24 * 180 = 15552000, which is 180 days. It is set before
    // parsing, so it stays in the context even when parsing fails.
    context.set("expiresin", (60 * 60 * 24 * 180) + "");
    XmlDocument xp = new XmlDocument();
    try {
      xp.parse(response);
      xp.selectPath("/ReconnectResponse/OAuthToken");
      context.set("oauthaccesstoken", xp.getText());
      xp.selectPath("/ReconnectResponse/OAuthTokenSecret");
      context.set("oauthaccesstokensecret", xp.getText());
      // pushRow runs only after both token values have been set.
      context.pushRow();
    } catch (Exception ex) {
      // Error text is taken from the second path if that lookup succeeds, otherwise from the
      // first. If both are empty, the raw response goes into the message.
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
    java.lang.StringBuffer description = new java.lang.StringBuffer();
    description.append("<rsb:info desc='Renews an access token. This will effectively make a request to get a new access token which will replace one that will expire soon. The Access Token used in this request will stop working on a successful response.'>");
    description.append(NAMESPACE_DECLARATION);
    description.append(AUTH_INPUTS);
    description.append(CONNECTION_INPUTS);
    description.append(QUERY_INPUTS);
    description.append(LOGGING_INPUTS);
    description.append(ConnectionConstants.OAUTH_TOKEN_INPUT);
    description.append(ConnectionConstants.OAUTH_TOKEN_SECRET_INPUT);
    description.append(ConnectionConstants.OAUTH_CONSUMER_INPUTS);
    description.append("<output name='oauthaccesstoken' desc='The new access token.'/>");
    description.append("<output name='oauthaccesstokensecret' desc='The new access token secret.'/>");
    description.append("<output name='expiresin' desc='When the new token expires.'/>");
    description.append("</rsb:info>");
    return description.toString();
  }
}
