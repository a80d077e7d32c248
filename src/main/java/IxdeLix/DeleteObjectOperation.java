/*
 * Deletes one QuickBooks Online entity through the v3 REST API. execute stores the settings, runs
 * deleteEntity, turns any exception into a ConnectorError and always closes the HTTP connection
 * afterwards. deleteEntity needs the entity's SyncToken: when none is supplied it first GETs the
 * entity and reuses its inner XML as the request body, otherwise it builds a small body holding
 * only Id and SyncToken. It then POSTs that body to the entity endpoint with operation=delete and
 * parses the reply. describe returns the metadata listing the accepted inputs and the wildcard
 * output.
 */
package IxdeLix;

import java.util.Hashtable;

public class DeleteObjectOperation extends QuickBooksConnector implements CommandInterface {
  public void execute(OperationContext settings) throws AdoQbposException {
    try {
      // Initialize properties for this invocation.
      this.settings = settings;
      // deleteEntity reads every input through this.settings, so the assignment has to come before
      // the call.
      deleteEntity();
    } catch (Exception e) {
      throw new ConnectorError(CommonUtils.describe(e));
    } finally {
      // Runs on success and on failure, so the connection is released even when the delete throws.
      httpClient.closeConnection();
    }
  }

  public void deleteEntity() throws AdoQbposException {
    Hashtable params;
    String postData;
    String fullUrl;
    String response = "";

    configureFirewall();
    configureProxy();
    initSession(true);
    // The parameter table stays empty and is passed to both the GET and the POST.
    params = new Hashtable();


    String baseUrl = "https://quickbooks.api.intuit.com";
    // The sandbox host is used only when usesandbox is present and converts to true; an unparsable
    // value falls back to false and keeps the production host.
    if (!CommonUtils.isEmpty(settings.get("usesandbox")) && CommonUtils.toBoolean(settings.get("usesandbox"), false)) baseUrl = "https://sandbox-quickbooks.api.intuit.com";
    
    fullUrl = baseUrl + "/v3/company/" + CommonUtils.urlEncode(settings.get("realmid")) + "/"
            + settings.get("entityname").toLowerCase() + "/" + CommonUtils.escapeXml(settings.get("id"));

    postData = "";

    if (CommonUtils.isEmpty(settings.get("synctoken"))) {
      // If no SyncToken is provided, query the item first to retrieve it.

      try {
        logDebug("Requesting data from url: " + CommonUtils.toLogString(fullUrl));
        response = authProvider.
                   sendRequest(httpClient, "GET",
                                         fullUrl, params, settings.get("qbedition"),
                                         postData);

        // Only show the response for more verbose settings.
        if (!CommonUtils.isEmpty(settings.get("verbosity"))
            && CommonUtils.toInt(settings.get("verbosity"), 1) > 1) {
          logDebugWithSource("Response", response);
        }
        // A fault message found in the reply is raised as the error instead of parsing the body.
        String errorMessage = extractFaultMessage(response);

        if (!CommonUtils.isEmpty(errorMessage)) {
          throw new ConnectorError(errorMessage);
        }
        else {
          // Parse object result
          XmlResponseParser xmlParser = new XmlResponseParser(settings);
          xmlParser.parse("/IntuitResponse", 
                          settings.get("entityname"),
                          response);

          // No parsed row means the id did not match any entity of that type.
          if (xmlParser.getRows().size() < 1) {
            throw new ConnectorError("Unable to locate a match for the specified "
                                             + settings.get("entityname") + " Id.");
          }

          // Take the inner contents of the entity element from the response.
          int pos = response.indexOf("<" + settings.get("entityname") + " ");
          // The opening tag is looked for with attributes first, then as a bare tag.
          if (pos == -1) {
            pos = response.indexOf("<" + settings.get("entityname") + ">");
          }
          // Example: tag <Customer> at pos 10 ends with '>' at 19; in the substring that '>' sits
          // at endPos 8, so the inner text starts at 10+8+2=20 and runs to the first closing tag.
          String subtree = response.substring(pos + 1);
          int endPos = subtree.indexOf(">");
          subtree = response.substring(pos + endPos + 2, response.indexOf("</" + settings.get("entityname") +
                                                        ">"));

          // The fetched inner content, which carries the current SyncToken, is wrapped again in
          // the v3 namespace to form the delete body.
          postData = "<" + settings.get("entityname") +
                     " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n" +
                     subtree + "</" + settings.get("entityname") + ">\r\n";
        }
      } catch (AdoQbposException e) {
        // Exceptions already of this type pass through unchanged, and all others are mapped below.
        throw e;
      } catch (Exception e) {
        // When the server sent a body, throwHttpError reports it; otherwise the exception's own
        // description is used.
        if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
          throwHttpError();
        }
        else {
          throw new ConnectorError(CommonUtils.describe(e));
        }
      }
    }
    else {
      // Example: Customer, id 5, synctoken 2 give a Customer element with Id 5 and SyncToken 2;
      // both values are XML-escaped.
      postData = "<" + settings.get("entityname") +
                 " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n"
      + "  <Id>" + CommonUtils.escapeXml(settings.get("id")) + "</Id>\r\n"
      + "  <SyncToken>" + CommonUtils.escapeXml(settings.get("synctoken")) + "</SyncToken>\r\n"
      + "</" + settings.get("entityname") + ">\r\n";
    }

    // Now make the actual delete request.

    fullUrl = baseUrl + "/v3/company/" + CommonUtils.urlEncode(settings.get("realmid")) + "/"
                            + settings.get("entityname").toLowerCase() + "?operation=delete";

    // Both the HTTP client and the auth provider are set to XML before the POST.
    httpClient.setContentType("application/xml");
    authProvider.setContentType("application/xml");

    try {
      logDebug("Requesting data from url: " + CommonUtils.toLogString(fullUrl));

      // Only display this for more verbose settings.
      if (!CommonUtils.isEmpty(settings.get("verbosity"))
          && CommonUtils.toInt(settings.get("verbosity"), 1) > 1) {
        logDebugWithSource("Post Data", postData);
      }

      response = authProvider.
                 sendRequest(httpClient, "POST",
                                       fullUrl, params, settings.get("qbedition"),
                                       postData);

      // Only show this for more verbose settings.
      if (!CommonUtils.isEmpty(settings.get("verbosity"))
          && CommonUtils.toInt(settings.get("verbosity"), 1) > 1) {
        logDebugWithSource("Response", response);
      }
    } catch (Exception e) {
      if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
        throwHttpError();
      }
      else {
        throw new ConnectorError(CommonUtils.describe(e));
      }
    }

    QueryResponseParser xmlParser = new QueryResponseParser(settings);
    xmlParser.parse("/IntuitResponse", settings.get("entityname"), response);
  }

  @Override
  protected int getDefaultPort() {
    return 0;
  }

  public String describe() {
    StringBuffer description = new StringBuffer();

   description.append("<rsb:info desc='Update an existing object in QuickBooks via Intuit Partner Platform.'>");
   description.append(NAMESPACE_DECLARATION);

    description.append(AUTH_INPUTS);
    description.append(CONNECTION_INPUTS);
    description.append(LOGGING_INPUTS);

   description.append("<input  name=id                desc='The id of the object using the format iddomain-id.' required=true />");
   description.append("<input  name=synctoken         desc='The id of the object using the format iddomain-id.' required=true />");
   description.append("<input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true />");

    description.append(ConnectionConstants.REALM_ID_INPUT);
    description.append(ConnectionConstants.QB_EDITION_INPUT);

    description.append(ConnectionConstants.USE_SANDBOX_INPUT);

    description.append("<output name='*' desc='*'/>");

    description.append("</rsb:info>");

    return description.toString();
  }
}
