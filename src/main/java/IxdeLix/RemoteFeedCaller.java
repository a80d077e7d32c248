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

	public void writeTaggedString(int elemSize, String elemType) {
	}

	public void writeNamedTagged(String blockId, int scope, String columnName) {
	}

	public void writeIndexedString(int blockSize, String columnList) {
	}
	
	

	public void writeInt(int i) {

	}

	public void writeLabeled(int elementSize, String fieldvalue) {

	}

	public void writeNamedString(String str, String columnName) {

	}

	public void writeBooleans(String columnName, boolean[] isSet) {

	}
	
	private void addAuthHeader(Attributes request) throws DecompressException, AdoQbposException{		
		connection.setContent(ByteUtil.stringToBytes(CommonUtils.toFormData(request)));
	}
	
	private void applyHttpOptions(ConnectionOptions request, FeedHttpClient requestCfg) throws DecompressException{
		ProxySettings authSettings = new ProxySettings();			
		
		if(request.autoDetect != null && !request.autoDetect.equals("false")){										
			authSettings.setAutoDetect(true);			
			requestCfg.setProxy(authSettings);
			return;
		}						
		if(request.server != null){
			authSettings.setServer(request.server);
		}		
		if(request.user != null){
			authSettings.setUser(request.user);
		}		
		if(request.password != null){
			authSettings.setPassword(request.password);
		}
		if(request.port != null){
			int port = CommonUtils.toInt(request.port);				
			if(port != 0)
				authSettings.setPort(port);
		}
		if(request.authScheme != null){									
			if(request.authScheme.toLowerCase().equals("basic") || request.authScheme.equals("0")){
				authSettings.setAuthScheme(0);					
			}else if(request.authScheme.toLowerCase().equals("digest") || request.authScheme.equals("1")){
				authSettings.setAuthScheme(1);					
			}else if(request.authScheme.toLowerCase().equals("ntlm") || request.authScheme.equals("4")){
				authSettings.setAuthScheme(4);					
			}
		}
		if(request.sslMode != null){						
			if(request.sslMode.toLowerCase().startsWith("auto") || request.sslMode.equals("0"))
				authSettings.setSslMode(0);
			else if(request.sslMode.toLowerCase().equals("always") || request.sslMode.equals("1"))
				authSettings.setSslMode(1);
			else if(request.sslMode.toLowerCase().equals("never") || request.sslMode.equals("2"))
				authSettings.setSslMode(2);
			else if(request.sslMode.toLowerCase().equals("tunnel") || request.sslMode.equals("3"))
				authSettings.setSslMode(3);
		}									
		
		requestCfg.setProxy(authSettings);			
	}	
	
	private void applyProxyOptions(ConnectionOptions request, FeedHttpClient requestCfg) throws DecompressException{
		FirewallSettings proxySettings = new FirewallSettings();						
		
		if(request.autoDetect != null && !request.autoDetect.equals("false")){										
			proxySettings.setAutoDetect(true);
			requestCfg.setFirewall(proxySettings);
			return;
		}						
		if(request.server != null){
			proxySettings.setHost(request.server);
		}		
		if(request.user != null){
			proxySettings.setUser(request.user);
		}		
		if(request.password != null){
			proxySettings.setPassword(request.password);
		}
		if(request.port != null){
			int port = CommonUtils.toInt(request.port);				
			if(port != 0)
				proxySettings.setPort(port);
		}
		if(request.tunnelProtocol != null){									
			if(request.tunnelProtocol.toLowerCase().equals("tunnel") || request.tunnelProtocol.equals("1")){
				proxySettings.setType(1);					
			}else if(request.tunnelProtocol.toLowerCase().equals("socks4") || request.tunnelProtocol.equals("2")){
				proxySettings.setType(2);					
			}else if(request.tunnelProtocol.toLowerCase().equals("socks5") || request.tunnelProtocol.equals("3")){
				proxySettings.setType(3);					
			}
		}				
		
		requestCfg.setFirewall(proxySettings);
	}
	
	public void setPath(String path){
		this.path = path;
	}

	public void execute(RequestContext queryContext, boolean useXslt) throws AdoQbposException{
		String finalURL = baseUrl + path;
		try{			
		
			Attributes requestData;			
			FeedSettings headers = (FeedSettings)queryContext.feedSettings.get(
					CommonUtils.normalizeUrl(finalURL));
			if(headers == null) 
			headers = (FeedSettings)queryContext.feedSettings.get("");
			
			connection = new FeedHttpClient(this, this);
			connection.setMaxResponseLength(-1L);
			
			if(headers != null){
				String cookies = "";
				if(headers.cookies != null)
					cookies = HeaderNames.COOKIE + ": " + headers.cookies;
				if(headers.user != null)
					connection.setUser(headers.user);				
				if(headers.password != null)
					connection.setPassword(headers.password);				
				if(headers.timeout != -1)
					connection.setTimeout(headers.timeout);								
				if(headers.method != null)
					connection.setHttpMethod(headers.method);				
				if(headers.otherHeaders != null)
					cookies += (cookies.length() > 0 ? "\r\n" : "") + headers.otherHeaders;				
				connection.setOtherHeaders(cookies);				
				if(headers.redirectLimit > -1)
					connection.setMaxRedirects(headers.redirectLimit);				
				if(headers.proxyServer != null){
					ProxySettings authSettings = new ProxySettings();			
					authSettings.setServer(headers.proxyServer);
					authSettings.setPort(headers.proxyPort);						
					if(headers.proxyAuthScheme == -1)
						authSettings.setAuthScheme(3);
					else{
						authSettings.setAuthScheme(headers.proxyAuthScheme);
						authSettings.setUser(headers.proxyUser);				
						authSettings.setPassword(headers.proxyPassword);
					}
					authSettings.setSslMode(headers.proxySsl);					
					connection.setProxy(authSettings);
				}				
			}
			
			connection.setConfig("useragent=FeedClient - http://www.feedclient.example");	
			connection.setFollowRedirects(1);						
			
			String tunnelProt = queryContext.connectionOptions.tunnelProtocol;
			if(tunnelProt == null || tunnelProt.equalsIgnoreCase("http"))				
				applyHttpOptions(queryContext.connectionOptions, connection);
			else				
				applyProxyOptions(queryContext.connectionOptions, connection);	
			
			lastResponse = new FeedResponse(queryContext);									
			requestData = queryContext.getInputs();
			
			if(headers != null
					&& headers.method != null && !"get".equals(headers.method.toLowerCase())){				
				addAuthHeader(requestData);
				connection.setHttpMethod(headers.method);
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
		}catch(DecompressException ex){
			throw new AdoQbposException("rsb:remote_feed_call", 
					"Failed to get the feed '" + finalURL + "' because of the following error. " +
					ex.getMessage());
		}
	}

	public void writeRecord(String recordType, String parsedObject, String fieldValue,
			String caseSensitive, String rec2Vec, boolean calculatedColumn) {
	}

	public void onDataReceived(byte[] chunk, String charSet,
			String contentType, String fieldvalue, boolean[] doContinue) {
		doContinue[0] = true;
		
	}

	public void onLocation(String fullValue) {
		
	}

	public void writeTag(int node) {
	}

	public void writeNamedIndexed(String str, int parsedObject, String tagNo) {
	}

	public void writeBlock(int type, long flags, int elemSize, byte[] buffer) {
	}

	@Override
	public TransformState getInfo(RequestContext queryContext)
			throws AdoQbposException {		
		throw new AdoQbposException("info_not_available", "Info is not available for remote calls.");
	}
}
