/*
 * Runs a query against the QuickBooks Online REST API and hands the XML response to a parser that
 * produces result rows. execute stores the operation settings and calls runQuery, wraps any
 * exception in ConnectorError, and closes the HTTP connection in every case. runQuery picks the
 * production or sandbox host and sends the URL-encoded query as a GET parameter through the auth
 * provider. It then checks the response for a fault message and parses the QueryResponse element.
 * describe returns the markup listing the inputs this command accepts.
 */
package IxdeLix;

import java.util.Hashtable;

public class QuickBooksQueryCommand extends QuickBooksConnector implements CommandInterface
{
    public void execute(final OperationContext settings) throws AdoQbposException
    {
        try
        {
            // runQuery reads all of its inputs from this field, so it must be assigned first.
            this.settings = settings;
            this.runQuery();
        }
        catch (Exception ex)
        {
            throw new ConnectorError(CommonUtils.describe(ex));
        }
        finally
        {
            // Runs on success and on failure, so the connection is released even when runQuery
            // throws.
            this.httpClient.closeConnection();
        }
    }
    
   
    
    public void runQuery() throws AdoQbposException
    {
        String responseXml = "";        
        this.configureFirewall();
        this.configureProxy();
        initSession(true);
        final Hashtable params = new Hashtable();
        String base = "https://quickbooks.api.intuit.com";
        // The sandbox host is used only when usesandbox is non-empty and converts to true, with
        // false as the fallback. Otherwise the production host stays.
        if (!CommonUtils.isEmpty(this.settings.get("usesandbox")) && CommonUtils.toBoolean(this.settings.get("usesandbox"), false))
        {
            base = "https://sandbox-quickbooks.api.intuit.com";
        }
        final String urlString = base + "/v3/company/" + CommonUtils.urlEncode(this.settings.get("realmid")) + "/query";
        // The query is URL-encoded once here. This encoded form goes into the parameter table, is
        // logged, and is later checked for count%28, the encoded form of "count(".
        final String query = CommonUtils.urlEncode(this.settings.get("query"));
        params.put("query", query);
        try
        {
            this.logDebug("Requesting data from url: " + CommonUtils.escapeXml(urlString));
            if (!CommonUtils.isEmpty(query))
            {
                this.logDebug("Query: " + query);
            }
            responseXml = this.authProvider.sendRequest(this.httpClient, "GET", urlString, params, this.settings.get("qbedition"), "");
            // The raw response is logged only when verbosity is set above 1.
            if (!CommonUtils.isEmpty(this.settings.get("verbosity")) && CommonUtils.toInt(this.settings.get("verbosity"), 1) > 1)
            {
                this.logDebug("Response: " + responseXml);
            }
        }
        catch (Exception ex)
        {
            // With no response body, the original exception is reported. When a body exists,
            // throwHttpError is called instead.
            if (this.httpClient.getResponseBody() == null || this.httpClient.getResponseBody().length <= 0)
            {
                throw new ConnectorError(CommonUtils.describe(ex));
            }
            this.throwHttpError();
        }        
        // A non-empty fault message found in the response becomes a ConnectorError before any
        // parsing.
        final String errorMessage = this.extractFaultMessage(responseXml);
        if (!CommonUtils.isEmpty(errorMessage))
        {
           throw new ConnectorError(errorMessage);
        }
        final QueryResponseParser parser = new QueryResponseParser(this.settings);
        // The optional pushonaggregate and linekey settings adjust the parser only when they are
        // set.
        if (!CommonUtils.isEmpty(this.settings.get("pushonaggregate")))
        {
            parser.setLineContainer(this.settings.get("pushonaggregate"));
        }
        if (!CommonUtils.isEmpty(this.settings.get("linekey")))
        {
            parser.setLineIdTag(this.settings.get("linekey"));
        }
        parser.parse("/IntuitResponse/QueryResponse", this.settings.get("entityname"), responseXml);
        // When the parser reports it is not finished and the query is a count( query, the total
        // count is pushed as a single row with a count value.
        if (!parser.isFinished() && query.toLowerCase().contains("count%28"))
        {
            this.settings.set("count", parser.getTotalCount() + "");
            this.settings.pushRow();
        }
    }
    
    public String describe()
    {
        // Shared input fragments are concatenated with this command's own inputs. The output entry
        // named * stands for any returned field.
        final StringBuffer buf = new StringBuffer();
        buf.append("<rsb:info desc='Performs retrieve operations against QuickBooks. May be used to retrieve a specific object or several objects based on filter inputs.'>");
        buf.append(NAMESPACE_DECLARATION);
        buf.append(AUTH_INPUTS);
        buf.append(CONNECTION_INPUTS);
        buf.append(QUERY_INPUTS);
        buf.append(LOGGING_INPUTS);
        buf.append("<rsb:input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true />");
        buf.append("<rsb:input  name=urlentity         desc='An alternative entity to use in the url if the entityname does not match the entity used in the url. For example, you use Terms in the url but the response entity is SalesTerms.' />");
        buf.append("<rsb:input  name=queryobject       desc='The name of the query object if it does not match the entityname. For instance, TermsQuery is used to request SalesTerms entities.' />");
        buf.append("<rsb:input  name=page              desc='The page number to begin returning results on.' />");        
        buf.append("<rsb:input  name=sort              desc='How to sort the results. Only used for QuickBooks Online.' />");
        buf.append("<rsb:input  name=pushonaggregate        desc='The name of an aggregate element to push on. Useful for making pushes at the pushing LineItem level.'/>");
        buf.append(ConnectionConstants.QUERY_INPUT);
        buf.append(ConnectionConstants.LIMIT_INPUT);
        buf.append(ConnectionConstants.QB_EDITION_INPUT);
        buf.append("<output name='*' desc='*'/>");
        buf.append("</rsb:info>");
        return buf.toString();
    }
}
