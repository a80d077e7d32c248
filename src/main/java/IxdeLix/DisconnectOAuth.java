package IxdeLix;

import java.util.Hashtable;

/**
 * Invalidates the currently active OAuth token.
 */
public class DisconnectOAuth extends QuickBooksConnector implements CommandInterface {

	public void execute(OperationContext context) throws AdoQbposException {
		this.settings = context;
		String response = "";
		this.configureFirewall();
		this.configureProxy();
		this.initSession(true);

		Hashtable params = new Hashtable();

		String url = "https://appcenter.intuit.com/api/v1/connection/disconnect";

		try {

			this.logDebug("Requesting data from url: " + CommonUtils.toLogString(url));			
			
			response = this.authProvider.sendRequest(this.httpClient, "GET", url, params, this.settings.get("qbedition"), "");

			if (!CommonUtils.isEmpty(context.get("verbosity")) && CommonUtils.toInt(context.get("verbosity"), 1) > 1) {
				this.logDebugWithSource("Response", response);
			}
		} catch (Exception ex) {

			if (this.httpClient.getResponseBody() != null && this.httpClient.getResponseBody().length > 0) {
				this.throwHttpError();
			} else {
				throw new ConnectorError(CommonUtils.describe(ex));
			}

		}

		XmlDocument parser = new XmlDocument();

		try {
			parser.parse(response);

			parser.selectPath("/PlatformResponse/ErrorCode");
			if (!"0".equals(parser.getText())) {
				parser.selectPath("/PlatformResponse/ErrorMessage");

				throw new ConnectorError(parser.getText());
			}

		} catch (Exception e) {
			throw new ConnectorError(e);
		}

		this.settings.set("success", "true");
		this.settings.pushRow();
	}

	public String describe() {
		StringBuffer xml = new StringBuffer();
		xml.append("<rsb:info desc='Invalidates an active OAuth token.'>");
		xml.append(NAMESPACE_DECLARATION);
		xml.append(AUTH_INPUTS);
		xml.append(CONNECTION_INPUTS);
		xml.append(QUERY_INPUTS);
		xml.append(LOGGING_INPUTS);

		xml.append(ConnectionConstants.SHARED_INPUTS);
		xml.append(ConnectionConstants.EXTRA_INPUTS);
		xml.append(ConnectionConstants.OPTION_INPUTS);

		xml.append("<output name='success' desc='Boolean indicating if the oauth token was disconnected.'/>");

		xml.append("</rsb:info>");
		return xml.toString();
	}

}
