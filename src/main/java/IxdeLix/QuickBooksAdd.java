package IxdeLix;

import java.util.Hashtable;

public class QuickBooksAdd extends QuickBooksConnector implements CommandInterface {

	public void process(RequestContext2 context) throws AdoQbposException {
		try {
			this.request = context;

			this.sendRequest();
		} catch (Exception e) {
			throw new ConnectorError(StringUtil.describe(e));
		} finally {
			this.httpClient.cleanup();
		}
	}

	public void sendRequest() throws AdoQbposException {
		// Setup variables.
		String responseString = "";

		// Configure proxy, authentication and session.
		this.configureProxy();
		this.configureAuthentication();
		this.initSession(true);

		Hashtable additionalHeaders = new Hashtable();
		String baseUrl = "https://quickbooks.api.intuit.com";
		if ((!StringUtil.isEmpty(this.request.getValue("usesandbox"))) && (StringUtil.toBoolean(this.request.getValue("usesandbox"), false))) {
			baseUrl = "https://sandbox-quickbooks.api.intuit.com";
		}
		String requestUrl = baseUrl + "/v3/company/" + StringUtil.encodeUrlPart(this.request.getValue("realmid")) + "/"
				+ this.request.getValue("entityname").toLowerCase();

		String postData = "<" + this.request.getValue("entityname") + " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n"
				+ buildQueryXml() + "</" + this.request.getValue("entityname") + ">\r\n";

		this.httpClient.setContentType("application/xml");
		this.authProvider.setContentType("application/xml");

		// Actually request the data.
		try {

			logDebug("Requesting data from url: " + StringUtil.toLogString(requestUrl));

			if ((!StringUtil.isEmpty(request.getValue("verbosity")))
					&& (StringUtil.toInt(request.getValue("verbosity"), 1) > 1))
				logDebugWithSource("Post Data", postData);

			responseString = this.authProvider.execute(this.httpClient, "POST", requestUrl,
					additionalHeaders, this.request.getValue("qbedition"), postData);
			if ((!StringUtil.isEmpty(request.getValue("verbosity")))
					&& (StringUtil.toInt(request.getValue("verbosity"), 1) > 1))
				logDebugWithSource("Response", responseString);
		} catch (Exception e) {
			if ((this.httpClient.getResponseData() != null) && (this.httpClient.getResponseData().length > 0)) {
				this.throwHttpError();
			} else {
				throw new ConnectorError(StringUtil.describe(e));
			}
		}

		String errorMessage = extractFaultMessage(responseString);
		if (!StringUtil.isEmpty(errorMessage)) {
			throw new ConnectorError(errorMessage);
		}
		QueryResponseParser qrp = new QueryResponseParser(this.request);

		if (!StringUtil.isEmpty(this.request.getValue("pushonaggregate"))) {
			qrp.setLineContainer(this.request.getValue("pushonaggregate"));
		}
		if (!StringUtil.isEmpty(this.request.getValue("linekey"))) {
			qrp.setLineIdTag(this.request.getValue("linekey"));
		}
		qrp.parse("/IntuitResponse",
				this.request.getValue("entityname"), responseString);
	}

	public String getDescription() {
		StringBuffer help = new StringBuffer();
		help.append("<rsb:info desc='Add the object to QuickBooks via Intuit Partner Platform.'>");
		help.append(NAMESPACE_DECLARATION);
		help.append(AUTH_INPUTS);
		help.append(CONNECTION_INPUTS);
		help.append(LOGGING_INPUTS);
		help.append("<rsb:input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true");

		help.append("<rsb:input  name=property#         desc='The name of the property to be added.' />");
		help.append("<rsb:input  name=propertyvalue#    desc='The value of the property to be added.' />");
		help.append("<rsb:input  name=propertytype#     desc='The type of the property to update.' values='string,date,datetime,double,integer,boolean,aggregate,guid,attr,reference' default='string'/>");

		help.append("<rsb:input  name=pushonaggregate        desc='The name of an aggregate element to push on. Useful for making pushes at the pushing LineItem level.'/>");

		help.append(ConnectionConstants.RESPONSE_INPUTS);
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
