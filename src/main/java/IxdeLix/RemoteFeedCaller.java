package IxdeLix;

public class RemoteFeedCaller
		implements Transformable, BinaryRecordWriter, HttpEventListener {

	private FeedHttpClient connection;
	private String path = "";
	private FeedResponse lastResponse = null;
	private String baseUrl = "";

	public RemoteFeedCaller(String baseUrl){
		this.baseUrl = baseUrl;
	}

	public void writeTaggedString(int tag, String value) {
	}

	public void writeNamedTagged(String name, int tag, String value) {
	}

	public void writeIndexedString(int index, String value) {
	}
	
	

	public void writeInt(int i) {

	}

	public void writeLabeled(int label, String value) {

	}

	public void writeNamedString(String name, String value) {

	}

	public void writeBooleans(String name, boolean[] values) {

	}
	
	private void setFormContent(Attributes inputs) throws ComponentException, AdoQbposException{		
		connection.setContent(ByteUtil.stringToBytes(CommonUtils.toFormData(inputs)));
	}
	
	private void applyHttpProxy(ConnectionOptions options, FeedHttpClient client) throws ComponentException{
		ProxySettings proxySettings = new ProxySettings();			
		
		if(options.autoDetect != null && !options.autoDetect.equals("false")){										
			proxySettings.setAutoDetect(true);			
			client.setProxy(proxySettings);
			return;
		}						
		if(options.server != null){
			proxySettings.setServer(options.server);
		}		
		if(options.user != null){
			proxySettings.setUser(options.user);
		}		
		if(options.password != null){
			proxySettings.setPassword(options.password);
		}
		if(options.port != null){
			int port = CommonUtils.toInt(options.port);				
			if(port != 0)
				proxySettings.setPort(port);
		}
		if(options.authScheme != null){									
			if(options.authScheme.toLowerCase().equals("basic") || options.authScheme.equals("0")){
				proxySettings.setAuthScheme(0);					
			}else if(options.authScheme.toLowerCase().equals("digest") || options.authScheme.equals("1")){
				proxySettings.setAuthScheme(1);					
			}else if(options.authScheme.toLowerCase().equals("ntlm") || options.authScheme.equals("4")){
				proxySettings.setAuthScheme(4);					
			}
		}
		if(options.sslMode != null){						
			if(options.sslMode.toLowerCase().startsWith("auto") || options.sslMode.equals("0"))
				proxySettings.setSslMode(0);
			else if(options.sslMode.toLowerCase().equals("always") || options.sslMode.equals("1"))
				proxySettings.setSslMode(1);
			else if(options.sslMode.toLowerCase().equals("never") || options.sslMode.equals("2"))
				proxySettings.setSslMode(2);
			else if(options.sslMode.toLowerCase().equals("tunnel") || options.sslMode.equals("3"))
				proxySettings.setSslMode(3);
		}									
		
		client.setProxy(proxySettings);			
	}	
	
	private void applyFirewall(ConnectionOptions options, FeedHttpClient client) throws ComponentException{
		FirewallSettings firewallSettings = new FirewallSettings();						
		
		if(options.autoDetect != null && !options.autoDetect.equals("false")){										
			firewallSettings.setAutoDetect(true);
			client.setFirewall(firewallSettings);
			return;
		}						
		if(options.server != null){
			firewallSettings.setHost(options.server);
		}		
		if(options.user != null){
			firewallSettings.setUser(options.user);
		}		
		if(options.password != null){
			firewallSettings.setPassword(options.password);
		}
		if(options.port != null){
			int port = CommonUtils.toInt(options.port);				
			if(port != 0)
				firewallSettings.setPort(port);
		}
		if(options.tunnelProtocol != null){									
			if(options.tunnelProtocol.toLowerCase().equals("tunnel") || options.tunnelProtocol.equals("1")){
				firewallSettings.setType(1);					
			}else if(options.tunnelProtocol.toLowerCase().equals("socks4") || options.tunnelProtocol.equals("2")){
				firewallSettings.setType(2);					
			}else if(options.tunnelProtocol.toLowerCase().equals("socks5") || options.tunnelProtocol.equals("3")){
				firewallSettings.setType(3);					
			}
		}				
		
		client.setFirewall(firewallSettings);
	}
	
	public void setPath(String path){
		this.path = path;
	}

	public void execute(RequestContext queryContext, boolean useXslt) throws AdoQbposException{
		String finalURL = baseUrl + path;
		try{			
		
			Attributes requestData;			
			FeedSettings settings = (FeedSettings)queryContext.feedSettings.get(
					CommonUtils.normalizeUrl(finalURL));
			if(settings == null) 
			settings = (FeedSettings)queryContext.feedSettings.get("");
			
			connection = new FeedHttpClient(this, this);
			connection.setMaxResponseLength(-1L);
			
			if(settings != null){
				String otherHeaders = "";
				if(settings.cookies != null)
					otherHeaders = HeaderNames.COOKIE + ": " + settings.cookies;
				if(settings.user != null)
					connection.setUser(settings.user);				
				if(settings.password != null)
					connection.setPassword(settings.password);				
				if(settings.timeout != -1)
					connection.setTimeout(settings.timeout);								
				if(settings.method != null)
					connection.setHttpMethod(settings.method);				
				if(settings.otherHeaders != null)
					otherHeaders += (otherHeaders.length() > 0 ? "\r\n" : "") + settings.otherHeaders;				
				connection.setOtherHeaders(otherHeaders);				
				if(settings.redirectLimit > -1)
					connection.setMaxRedirects(settings.redirectLimit);				
				if(settings.proxyServer != null){
					ProxySettings proxySettings = new ProxySettings();			
					proxySettings.setServer(settings.proxyServer);
					proxySettings.setPort(settings.proxyPort);						
					if(settings.proxyAuthScheme == -1)
						proxySettings.setAuthScheme(3);
					else{
						proxySettings.setAuthScheme(settings.proxyAuthScheme);
						proxySettings.setUser(settings.proxyUser);				
						proxySettings.setPassword(settings.proxyPassword);
					}
					proxySettings.setSslMode(settings.proxySsl);					
					connection.setProxy(proxySettings);
				}				
			}
			
			connection.setConfig("useragent=FeedClient - http://www.feedclient.example");	
			connection.setFollowRedirects(1);						
			
			String tunnelProtocol = queryContext.connectionOptions.tunnelProtocol;
			if(tunnelProtocol == null || tunnelProtocol.equalsIgnoreCase("http"))				
				applyHttpProxy(queryContext.connectionOptions, connection);
			else				
				applyFirewall(queryContext.connectionOptions, connection);	
			
			lastResponse = new FeedResponse(queryContext);									
			requestData = queryContext.getInputs();
			
			if(settings != null
					&& settings.method != null && !"get".equals(settings.method.toLowerCase())){				
				setFormContent(requestData);
				connection.setHttpMethod(settings.method);
				connection.setContentType("application/x-www-form-urlencoded");				
				connection.post(finalURL);								
			}else{
				connection.get(finalURL);				
			}		
				
			connection.encoding.setCharset("UTF-8");			
			if(!connection.encoding.getCharset().equals(""))
				lastResponse.parseString(connection.encoding.decode(connection.getResponseBody()));
			else				
				lastResponse.parseBytes(connection.getResponseBody());
					
			if(lastResponse.getErrorCode() != null)
				throw 
					new AdoQbposException(lastResponse.getErrorCode(), lastResponse.getErrorMessage());			
		}catch(ComponentException ex){
			throw new AdoQbposException("rsb:remote_feed_call", 
					"Failed to get the feed '" + finalURL + "' because of the following error. " +
					ex.getMessage());
		}
	}

	public void writeRecord(String recordType, String parsedObject, String fieldValue,
			String caseSensitive, String rec2Vec, boolean calculatedColumn) {
	}

	public void onServerCertificate(byte[] certificate, String subject,
			String issuer, String status, boolean[] accept) {
		accept[0] = true;
		
	}

	public void onTlsStatus(String status) {
		
	}

	public void writeTag(int tag) {
	}

	public void writeNamedIndexed(String name, int index, String value) {
	}

	public void writeBlock(int type, long flags, int size, byte[] data) {
	}

	@Override
	public TransformState getInfo(RequestContext queryContext)
			throws AdoQbposException {		
		throw new AdoQbposException("info_not_available", "Info is not available for remote calls.");
	}
}
