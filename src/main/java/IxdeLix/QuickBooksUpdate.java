package IxdeLix;

import java.util.Hashtable;

public class QuickBooksUpdate extends QuickBooksConnector implements CommandInterface {

    public void execute(OperationContext ctx) throws AdoQbposException {
        try {
            this.settings = ctx;
            runRequest();
        } catch (Exception e) {
            throw new ConnectorError(CommonUtils.describe(e));
        } finally {
            httpClient.closeConnection();
        }
    }

    public void runRequest() throws AdoQbposException {

        String responseBody = "";
        configureFirewall();
        configureProxy();
        initSession(true);

        Hashtable queryParams = new Hashtable();

        //Build the URL
        String baseUrl = "https://quickbooks.api.intuit.com";
        if (!CommonUtils.isEmpty(this.settings.get("usesandbox"))) {
            if (CommonUtils.toBoolean(this.settings.get("usesandbox"), false)) {
                baseUrl = "https://sandbox-quickbooks.api.intuit.com";
            }
        }
        String urlEntity = this.settings.get("entityname");
        if (!CommonUtils.isEmpty(this.settings.get("urlentity"))) {
            urlEntity = this.settings.get("urlentity");
        }
        String url = baseUrl + "/v3/company/" + CommonUtils.urlEncode(this.settings.get("realmid")) + "/" + urlEntity.toLowerCase() + "/" + CommonUtils.urlEncode(this.settings.get("id"));

        try {
            logDebug("Requesting data from url: " + CommonUtils.toLogString(url));
            responseBody = authProvider.sendRequest(httpClient, "GET", url, queryParams, this.settings.get("qbedition"), "");

            if (!CommonUtils.isEmpty(this.settings.get("verbosity"))) {
                if (CommonUtils.toInt(this.settings.get("verbosity"), 1) > 1) {
                    logDebugWithSource("Response", responseBody);
                }
            }
        } catch (Exception e) {
            if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
                throwHttpError();
            } else {
                throw new ConnectorError(CommonUtils.describe(e));
            }
        }

        String err = extractFaultMessage(responseBody);
        if (!CommonUtils.isEmpty(err)) {
            throw new ConnectorError(err);
        }

        // Fail if the object is not found
        XmlResponseParser parser = new XmlResponseParser(this.settings);
        parser.parse("/IntuitResponse", this.settings.get("entityname"), responseBody);
        if (parser.getRows().size() < 1) {
            throw new ConnectorError("Unable to locate a match for the specified " + this.settings.get("entityname") + " Id.");
        }

        // Post the complete object, built from the queried one, back to the entity service.
        url = baseUrl + "/v3/company/" + CommonUtils.urlEncode(this.settings.get("realmid")) + "/" + urlEntity.toLowerCase();

        String body = "<" + this.settings.get("entityname") + " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n"
                + buildUpdateXml(parser)
                + "</" + this.settings.get("entityname") + ">\r\n";

        // Adjust the media types
        httpClient.setContentType("application/xml");
        authProvider.setContentType("application/xml");

        //Once all parms are set, make the request
        try {
            logDebug("REQUEST: " + CommonUtils.toLogString(url) + "\r\n"
                    + "REQUEST Post Data:\r\n"
                    + body + "\r\n");
            responseBody = authProvider.sendRequest(httpClient, "POST", url, queryParams, this.settings.get("qbedition"), body);
            logDebug("RESPONSE: " + "\r\n"
                    + responseBody + "\r\n");
        } catch (Exception e) {
            if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
                throwHttpError();
            } else {
                throw new ConnectorError(CommonUtils.describe(e));
            }
        }
        err = extractFaultMessage(responseBody);
        if (!CommonUtils.isEmpty(err)) {
            throw new ConnectorError(err);
        }

        QueryResponseParser queryParser = new QueryResponseParser(this.settings);

        if (!CommonUtils.isEmpty(this.settings.get("pushonaggregate"))) {
            queryParser.setLineContainer(this.settings.get("pushonaggregate"));
        }

        if (!CommonUtils.isEmpty(this.settings.get("linekey"))) {
            queryParser.setLineIdTag(this.settings.get("linekey"));
        }

        queryParser.parse("/IntuitResponse", this.settings.get("entityname"), responseBody);
    }

    @Override
    protected int getDefaultPort() {
        return 0;
    }

    public String describe() {
        StringBuffer sbInfo = new StringBuffer();

        sbInfo.append("<rsb:info desc='Update an existing object in QuickBooks via Intuit Partner Platform.'>");

        sbInfo.append(NAMESPACE_DECLARATION);
        sbInfo.append(AUTH_INPUTS);
        sbInfo.append(CONNECTION_INPUTS);
        sbInfo.append(LOGGING_INPUTS);

        sbInfo.append("<input  name=urlentity         desc='An alternative entity to use in the url if the entityname does not match the entity used in the url. For example, you use Terms in the url but the response entity is SalesTerms.' />");
        sbInfo.append("<input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true />");
        sbInfo.append("<input  name=property#         desc='The name of the property to be added.' />");
        sbInfo.append("<input  name=propertyvalue#    desc='The value of the property to be added.' />");
        sbInfo.append("<input  name=propertytype#     desc='The type of the property to update.' values='string,date,datetime,double,integer,boolean,aggregate,guid,attr,reference' default='string'/>");

        sbInfo.append("<input  name=pushonaggregate        desc='The name of an aggregate element to push on. Useful for making pushes at the pushing LineItem level.'/>");
        sbInfo.append(ConnectionConstants.RECORD_ID_INPUT);
        sbInfo.append(ConnectionConstants.LINE_KEY_INPUT);
        sbInfo.append(ConnectionConstants.QB_EDITION_INPUT);

        sbInfo.append("<output name='*' desc='*'/>");

        sbInfo.append("</rsb:info>");
        return sbInfo.toString();
    }
}
