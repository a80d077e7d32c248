package IxdeLix;

/*
 * Connection settings of a request to the QuickBooks (POS) request processor.
 */
class ConnectionSettings {
    static final String QBXML_VERSION = "13.0";

    String url;                          // the connector URL; null: the transport's default (qbpos.url)
    String qbxmlVersion = QBXML_VERSION;
    int timeout = 60;
}
