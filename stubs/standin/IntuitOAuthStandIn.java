// Stands in for Intuit's App Center OAuth 1.0a connection endpoints (https://appcenter.intuit.com/api/v1/connection/
// reconnect and disconnect): a plain sign-in service answering their documented XML shapes (ReconnectResponse,
// PlatformResponse with ErrorCode/ErrorMessage/OAuthToken/OAuthTokenSecret) over the tokens IntuitStandIn accepts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.time.Instant;
import java.util.UUID;

public class IntuitOAuthStandIn implements HttpHandler {
  static final String NS = "http://platform.intuit.com/api/v1";
  final IntuitStandIn api;

  IntuitOAuthStandIn(IntuitStandIn api) {
    this.api = api;
  }

  public void handle(HttpExchange ex) throws java.io.IOException {
    synchronized (api) {
      boolean reconnect = ex.getRequestURI().getPath().endsWith("/reconnect");
      String root = reconnect ? "ReconnectResponse" : "PlatformResponse", extra = "", message = "";
      int code = 0;
      try {
        if (api.checkSignature(ex, IntuitStandIn.params(ex.getRequestURI().getRawQuery())) == null) {
          code = 270;
          message = "OAuth Token rejected";
        } else {
          String token = ex.getRequestHeaders().getFirst("Authorization").replaceFirst(".*oauth_token=\"([^\"]*)\".*", "$1");
          api.tokens.remove(java.net.URLDecoder.decode(token, "UTF-8"));
          if (reconnect) {
            String newToken = "qyprd" + UUID.randomUUID().toString().replace("-", ""), newSecret = UUID.randomUUID().toString().replace("-", "");
            api.tokens.put(newToken, newSecret);
            extra = "<OAuthToken>" + newToken + "</OAuthToken><OAuthTokenSecret>" + newSecret + "</OAuthTokenSecret>";
          }
        }
      } catch (Exception e) {
        code = 22;
        message = "Unauthorized OAuth Token: " + e.getMessage();
      }
      IntuitStandIn.reply(ex, 200, "<?xml version=\"1.0\"?>\n<" + root + " xmlns=\"" + NS + "\"><ErrorMessage>" + message + "</ErrorMessage><ErrorCode>"
          + code + "</ErrorCode><ServerTime>" + Instant.now() + "</ServerTime>" + extra + "</" + root + ">");
    }
  }
}
