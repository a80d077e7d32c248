package IxdeLix;

/*
 * Connection settings of a request to the QuickBooks (POS) request processor.
 */
class ConnectionSettings {
    static final String QBXML_VERSION = "13.0";

    String url;                          // the connector URL; null: the transport's default (qbpos.url)
    String qbxmlVersion = QBXML_VERSION;
    int timeout = 60;

    // a request to the processor at this URL and timeout, carrying the given qbposXML requests
    QbxmlRequest request(Object bean, String onError, String requests) {
        QbxmlRequest request = new QbxmlRequest(bean, null);
        if (url != null) {
            request.url = url;
        }
        request.setTimeout(timeout);
        request.setRequestXml("<?qbposxml version=\"3.0\"?><QBPOSXML><QBPOSXMLMsgsRq onError=\"" + onError + "\">" + requests
                + "</QBPOSXMLMsgsRq></QBPOSXML>");
        return request;
    }
}
