package IxdeLix;

/*
 * The connection properties the driver understands (listed by sys_connection_props).
 */
class ConnectionProperties {
	static final String[][] PROPERTIES = {
			{ "URL", "string", "http://127.0.0.1:8019/qbposxml", "The address of the QuickBooks POS connector (system property qbpos.url)." },
			{ "Timeout", "int", "60", "Seconds to wait for the request processor before an error is raised." },
			{ "PageSize", "int", "100", "The number of records requested per page when paging through results." },
			{ "QBXMLVersion", "string", ConnectionSettings.QBXML_VERSION, "The qbXML version used for requests." } };

	static QueryResult create() throws AdoQbposException {
		return new PropertiesResult(PROPERTIES);
	}
}
