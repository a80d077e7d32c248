package IxdeLix;

/**
 * Per-URL settings of a remote feed call (RequestContext.feedSettings, keyed by the normalized URL or "").
 */
class FeedSettings {
	String cookies, user, password, method, otherHeaders, proxyServer, proxyUser, proxyPassword;
	int timeout = -1, redirectLimit = -1, proxyPort, proxyAuthScheme = -1, proxySsl;
}
