package IxdeLix;

import java.util.Vector;

/**
 * Builds a tree of nodes from the elements below a root path and table name
 * in an XML response.
 */
public class XmlResponseParser extends QuickBooksConnector implements XmlEventHandler {

	/**
	 * The underlying xml document.
	 */
	XmlDocument parser = new XmlDocument();	
	private Vector rows = new Vector();
	private String rootPath = "";
	private String tableName = "";
	
	private String currentName = "";
	private String currentPath = "";
	private String textBuffer = "";
	private Exception error = null;
	
	public XmlResponseParser(OperationContext context) throws AdoQbposException {		
		this.settings = context;
		
	}
	
	public void parse(String rootPath, String tableName, String xml) throws AdoQbposException {
		this.rootPath = rootPath;
		this.tableName = tableName;
		
		this.parser.setHandler(this);
		this.parser.setBuildDom(false);
		this.parser.setKeepContent(true);
		this.parser.parse(xml);
		
		if (this.error != null) {
			
			if (this.error instanceof AdoQbposException)
				throw (AdoQbposException) this.error;
			else
				throw new AdoQbposException("xml", CommonUtils.describe(this.error));
			
		}
	}
	
	public void onStartDocument(String encoding) {
		
	}
	
	public void onEndDocument(String errorString) {
		
	}

	public void onNumber(int node, String key) {
		
	}

	public void onArray(String uri, String[] names) {
		
	}
	
	public void appendText(byte[] value) {
		try {
			
			if (this.error != null)
				return;
			
			if (this.textBuffer != null) {
				this.textBuffer += CommonUtils.decode(value, "utf-8");

				if (this.rows.size() > 0) {
					this.setNodeValue(this.rows, this.rootPath + "/" + this.tableName, this.textBuffer);
				}
			}
		} catch (Exception ex) {
			this.error = ex;
		}
	}	
		
	public void parseAuthScheme(String authType) {
		
	}
	
	public void parseProxyAuthMode(String proxyType) {
		
	}
	
	public void onEntity(String entityName) {		
		
	}

	public void onAttribute(String nsUri, String value) {
			
	}

	public void onAttributeEnd(String atListName, String nsUri) {
		
	}
	
	public void startElement(String uri, String localName, String elementName,
			boolean empty) {

		// find path		
		this.currentPath += "/" + this.stripPrefix(elementName);		
		
		this.parser.getAttribute("idDomain");
		String refName = this.parser.getAttribute("refName");
		
		this.currentName = this.stripPrefix(elementName);
		
		if (this.currentPath.startsWith(this.rootPath + "/" + this.tableName + "/")) {			

			XmlNode newNode = new XmlNode(this.currentName, "",refName);
			newNode.nested = isNestedElement(currentName);
					
			newNode.fieldName = 
					CommonUtils.replace(
									this.currentPath.substring((this.rootPath + "/" + this.tableName + "/").length()),
									"/",
									"_");			
		
			if (this.currentPath.equals(this.rootPath + "/" + this.tableName + "/" + this.currentName)) {
				this.rows.add(newNode);
			} else {
				this.addNode(this.rows, this.rootPath + "/" + this.tableName, newNode);
			}
						
		}
	}

	public void endElement(String uri, String localName, String elementName,
			boolean empty) {

		if (this.currentPath.length() > 0) {
			if (this.currentPath.lastIndexOf("/") > -1) {
				this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf("/"));
			}
		}
		
		if (this.currentPath.equals("/RestResponse/Error")) {
			if (this.stripPrefix(elementName).equals("ErrorDesc")) {
				this.error = new AdoQbposException("500", this.textBuffer);
			}
		}
		
		this.textBuffer = "";
	}
	
	/**
	 * Adds a node to the deepest matching level of the hierarchy.
	 * 
	 * @param xmlNodesHierarchy
	 * @param rootPath
	 * @param xmlNode
	 */
	private void addNode(Vector xmlNodesHierarchy, String rootPath, XmlNode xmlNode) {
		if(xmlNodesHierarchy.size() > 0) {
			XmlNode currentParentNode = (XmlNode) xmlNodesHierarchy.lastElement();			
			String myPath = rootPath + "/" + currentParentNode.name;
					
			if (this.currentPath.lastIndexOf("/") == myPath.lastIndexOf("/"))
				xmlNodesHierarchy.add(xmlNode);						
			else if (this.currentPath.startsWith(rootPath + "/" + currentParentNode.name)) {												
				addNode(currentParentNode.children, rootPath + "/" + currentParentNode.name, xmlNode);
			} else {
				xmlNodesHierarchy.add(xmlNode);
			}
				
		} else {
			xmlNodesHierarchy.add(xmlNode);
		}				
	}
	
	/**
	 * Sets the value of the node matching the current path.
	 * 
	 * @param currentNodes
	 * @param rootPath
	 * @param value
	 */
	private void setNodeValue(Vector currentNodes, String rootPath, String value) {
		
		if (currentNodes.size() == 0)
			return;
		XmlNode curNode = (XmlNode) currentNodes.lastElement();
		String myPath = rootPath + "/" + curNode.name;
		
		if (this.currentPath.equals(myPath)) {
			curNode.value = value;
		} else {
			this.setNodeValue(curNode.children, myPath, value);
		}
	}
	
	/**
	 * Removes a namespace prefix from an element name.
	 * 
	 * @param name
	 * @return the name without its prefix
	 */
	private String stripPrefix(String name) {
		
		if (name.indexOf(":") != -1)
			return name.substring(name.indexOf(":") + 1);
		else
			return name;
		
	}
	
	/**
	 * @return the rows
	 */
	public Vector getRows() {
		return this.rows;
	}	
}
