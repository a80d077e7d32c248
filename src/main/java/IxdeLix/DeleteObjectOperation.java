package IxdeLix;

import java.util.Hashtable;

public class DeleteObjectOperation extends QuickBooksConnector implements CommandInterface {
  public void execute(RequestContext2 settings) throws AdoQbposException {
    try {
      // Initialize properties for this invocation.
      this.settings = settings;
      deleteEntity();
    } catch (Exception e) {
      throw new ConnectorError(StringUtil.getErrorMessage(e));
    } finally {
      httpClient.cleanup();
    }
  }

  public void deleteEntity() throws AdoQbposException {
    Hashtable headers;
    String postData;
    String fullUrl;
    String response = "";

    configureProxy();
    configureAuthentication();
    initSession(true);
    headers = new Hashtable();


    String tmpBaseUrl = "https://quickbooks.api.intuit.com";
    if (!StringUtil.isEmpty(settings.getInput("usesandbox")) && StringUtil.toBoolean(settings.getInput("usesandbox"), false)) tmpBaseUrl = "https://sandbox-quickbooks.api.intuit.com";
    
    fullUrl = tmpBaseUrl + "/v3/company/" + StringUtil.urlEncode(settings.getInput("realmid")) + "/"
            + settings.getInput("entityname").toLowerCase() + "/" + StringUtil.sanitize(settings.getInput("id"));

    postData = "";

    if (StringUtil.isEmpty(settings.getInput("synctoken"))) {
      // If no SyncToken is provided, query the item first to retrieve it.

      try {
        logDebug("Requesting data from url: " + StringUtil.toLogString(fullUrl));
        response = authProvider.
                   request(httpClient, "GET",
                                         fullUrl, headers, settings.getInput("qbedition"),
                                         postData);

        // Only show the response for more verbose settings.
        if (!StringUtil.isEmpty(settings.getInput("verbosity"))
            && StringUtil.toInt(settings.getInput("verbosity"), 1) > 1) {
          logDebugWithSource("Response", response);
        }
        String errorMessage = extractFaultMessage(response);

        if (!StringUtil.isEmpty(errorMessage)) {
          throw new ConnectorError(errorMessage);
        }
        else {
          // Parse object result
          XmlResponseParser xmlParser = new XmlResponseParser(settings);
          xmlParser.parse("/IntuitResponse", 
                          settings.getInput("entityname"),
                          response);

          if (xmlParser.getRows().size() < 1) {
            throw new ConnectorError("Unable to locate a match for the specified "
                                             + settings.getInput("entityname") + " Id.");
          }

          // Take the inner contents of the entity element from the response.
          int pos = response.indexOf("<" + settings.getInput("entityname") + " ");
          if (pos == -1) {
            pos = response.indexOf("<" + settings.getInput("entityname") + ">");
          }
          String subtree = response.substring(pos + 1);
          int endPos = subtree.indexOf(">");
          subtree = response.substring(pos + endPos + 2, response.indexOf("</" + settings.getInput("entityname") +
                                                        ">"));

          postData = "<" + settings.getInput("entityname") +
                     " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n" +
                     subtree + "</" + settings.getInput("entityname") + ">\r\n";
        }
      } catch (Exception e) {
        if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
          throwHttpError();
        }
        else {
          throw new ConnectorError(StringUtil.getErrorMessage(e));
        }
      }
    }
    else {
      postData = "<" + settings.getInput("entityname") +
                 " xmlns=\"http://schema.intuit.com/finance/v3\">\r\n"
      + "  <Id>" + StringUtil.sanitize(settings.getInput("id")) + "</Id>\r\n"
      + "  <SyncToken>" + StringUtil.sanitize(settings.getInput("synctoken")) + "</SyncToken>\r\n"
      + "</" + settings.getInput("entityname") + ">\r\n";
    }

    // Now make the actual delete request.

    fullUrl = tmpBaseUrl + "/v3/company/" + StringUtil.urlEncode(settings.getInput("realmid")) + "/"
                            + settings.getInput("entityname").toLowerCase() + "?operation=delete";

    httpClient.setContentType("application/xml");
    authProvider.setAccept("application/xml");

    try {
      logDebug("Requesting data from url: " + StringUtil.toLogString(fullUrl));

      // Only display this for more verbose settings.
      if (!StringUtil.isEmpty(settings.getInput("verbosity"))
          && StringUtil.toInt(settings.getInput("verbosity"), 1) > 1) {
        logDebugWithSource("Post Data", postData);
      }

      response = authProvider.
                 request(httpClient, "POST",
                                       fullUrl, headers, settings.getInput("qbedition"),
                                       postData);

      // Only show this for more verbose settings.
      if (!StringUtil.isEmpty(settings.getInput("verbosity"))
          && StringUtil.toInt(settings.getInput("verbosity"), 1) > 1) {
        logDebugWithSource("Response", response);
      }
    } catch (Exception e) {
      if (httpClient.getResponseBody() != null && httpClient.getResponseBody().length > 0) {
        throwHttpError();
      }
      else {
        throw new ConnectorError(StringUtil.getErrorMessage(e));
      }
    }

    QueryResponseParser xmlParser = new QueryResponseParser(settings);
    xmlParser.parse("/IntuitResponse", settings.getInput("entityname"), response);
  }

  @Override
  protected int getDefaultPort() {
    return 0;
  }

  public String getDescription() {
    StringBuffer description = new StringBuffer();

   description.append("<rsb:info desc='Update an existing object in QuickBooks via Intuit Partner Platform.'>");
   description.append(namespaceDeclaration);

    description.append(authInputs);
    description.append(connectionInputs);
    description.append(loggingInputs);

   description.append("<input  name=id                desc='The id of the object using the format iddomain-id.' required=true");
   description.append("<input  name=synctoken         desc='The id of the object using the format iddomain-id.' required=true");
   description.append("<input  name=entityname        desc='The name of the object in QuickBooks. Casing does matter.' required=true");

    description.append(ConnectionConstants.REALM_ID_INPUT);
    description.append(ConnectionConstants.QB_EDITION_INPUT);

    description.append(ConnectionConstants.USE_SANDBOX_INPUT);

    description.append("<output name='*' desc='*'/>");

    description.append("</rsb:info>");

    return description.toString();
  }
}
