/*
 * Adds a QuickBooks entity by POSTing an XML document to the QuickBooks v3 REST API for the
 * configured company, then parses the returned entity into output. execute stores the operation
 * settings and calls sendRequest. sendRequest configures firewall, proxy and session, builds the
 * URL and body, and sends them through authProvider. It then turns any fault in the response into
 * a ConnectorError and hands the rest to QueryResponseParser. The HTTP connection is closed
 * whether or not the request succeeds.
 */
package IxdeLix;

import java.util.Hashtable;

public class QuickBooksAdd extends QuickBooksConnector implements CommandInterface {

	public void execute(OperationContext context) throws AdoQbposException {
		try {
			this.settings = context;

			this.sendRequest();
		} catch (Exception e) {
			// Every exception, including a ConnectorError already raised by sendRequest, is
			// rewrapped with its description.
			throw new ConnectorError(CommonUtils.describe(e));
		} finally {
			this.httpClient.closeConnection();
		}
	}

	public void sendRequest() throws AdoQbposException {
		// Setup variables.
		String responseString = "";

		// Configure proxy, authentication and session.
		this.configureFirewall();
		this.configureProxy();
		this.initSession(true);

		Hashtable params = new Hashtable();
		String baseUrl = "https://quickbooks.api.intuit.com";
		// The sandbox host is used only when usesandbox is present and parses as true; text that
		// does not parse counts as false.
		if ((!CommonUtils.isEmpty(this.settings.get("usesandbox"))) && (CommonUtils.toBoolean(this.settings.get("usesandbox"), false))) {
			baseUrl = "https://sandbox-quickbooks.api.intuit.com";
		}
		// The realm id is URL-encoded but the entity name is only lowercased; realm 123 and entity
		// Customer post to /v3/company/123/customer.
		String requestUrl = baseUrl + "/v3/company/" + CommonUtils.urlEncode(this.settings.get("realmid")) + "/"
				+ this.settings.get("entityname").toLowerCase();

		// The root element is named exactly as entityname is given, so its casing carries into the
		// XML; buildQueryXml supplies the content inside it.
		String postData = "<" + this.settings.get("entityname") + " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n"
				+ buildQueryXml() + "</" + this.settings.get("entityname") + ">\r\n";

		this.httpClient.setContentType("application/xml");
		this.authProvider.setContentType("application/xml");

		// Actually request the data.
		try {

			logDebug("Requesting data from url: " + CommonUtils.toLogString(requestUrl));

			// Request and response bodies are logged only at verbosity 2 or more; a non-numeric
			// verbosity counts as 1.
			if ((!CommonUtils.isEmpty(settings.get("verbosity")))
					&& (CommonUtils.toInt(settings.get("verbosity"), 1) > 1))
				logDebugWithSource("Post Data", postData);

			responseString = this.authProvider.sendRequest(this.httpClient, "POST", requestUrl,
					params, this.settings.get("qbedition"), postData);
			if ((!CommonUtils.isEmpty(settings.get("verbosity")))
					&& (CommonUtils.toInt(settings.get("verbosity"), 1) > 1))
				logDebugWithSource("Response", responseString);
		} catch (Exception e) {
			// When a response body came back, throwHttpError reports from it; otherwise the
			// transport exception itself is rewrapped.
			if ((this.httpClient.getResponseBody() != null) && (this.httpClient.getResponseBody().length > 0)) {
				this.throwHttpError();
			} else {
				throw new ConnectorError(CommonUtils.describe(e));
			}
		}

		// A response that arrived can still carry a fault message; a non-empty one aborts before
		// parsing.
		String errorMessage = extractFaultMessage(responseString);
		if (!CommonUtils.isEmpty(errorMessage)) {
			throw new ConnectorError(errorMessage);
		}
		QueryResponseParser qrp = new QueryResponseParser(this.settings);

		// These optional settings reach the parser only when they are non-empty.
		if (!CommonUtils.isEmpty(this.settings.get("pushonaggregate"))) {
			qrp.setLineContainer(this.settings.get("pushonaggregate"));
		}
		if (!CommonUtils.isEmpty(this.settings.get("linekey"))) {
			qrp.setLineIdTag(this.settings.get("linekey"));
		}
		qrp.parse("/IntuitResponse",
				this.settings.get("entityname"), responseString);
	}

	/**
	 * Returns the operation's input and output description as rsb:info markup, combining the
	 * shared input blocks with the entity and property inputs used for adding.
	 */
	public String describe() {
		StringBuffer help = new StringBuffer();
		help.append("<rsb:info desc='Add the object to QuickBooks via Intuit Partner Platform.'>");
		help.append(NAMESPACE_DECLARATION);
		help.append(AUTH_INPUTS);
		help.append(CONNECTION_INPUTS);
		help.append(LOGGING_INPUTS);
		help.append("<rsb:input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true />");

		help.append("<rsb:input  name=property#         desc='The name of the property to be added.' />");
		help.append("<rsb:input  name=propertyvalue#    desc='The value of the property to be added.' />");
		help.append("<rsb:input  name=propertytype#     desc='The type of the property to update.' values='string,date,datetime,double,integer,boolean,aggregate,guid,attr,reference' default='string'/>");

		help.append("<rsb:input  name=pushonaggregate        desc='The name of an aggregate element to push on. Useful for making pushes at the pushing LineItem level.'/>");

		help.append(ConnectionConstants.LINE_KEY_INPUT);
		help.append(ConnectionConstants.PUSH_INPUTS);
		help.append(ConnectionConstants.EXTRA_INPUTS);
		help.append("<output name='*' desc='*'/>");
		help.append("</rsb:info>");
		return help.toString();
	}

	@Override
	protected int getDefaultPort() {
		return 0;
	}
}
