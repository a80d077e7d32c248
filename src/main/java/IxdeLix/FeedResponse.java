package IxdeLix;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a feed (RSS-style XML) into a context: each item element becomes an output row whose attributes are the
 * item's child elements (by qualified name, repeated names give several values). An error element (local name
 * "error") gives the error code (its code attribute) and message (its message attribute or text).
 */
class FeedResponse {
	private RequestContext context;
	private String errorCode = null;
	private String errorMessage = null;

	FeedResponse(RequestContext context) {
		this.context = context;
	}

	void parseString(String xml) throws AdoQbposException {
		parse(new InputSource(new StringReader(xml)));
	}

	void parseBytes(byte[] data) throws AdoQbposException {
		parse(new InputSource(new ByteArrayInputStream(data)));
	}

	String getErrorCode() {
		return errorCode;
	}

	String getErrorMessage() {
		return errorMessage;
	}

	private void parse(InputSource source) throws AdoQbposException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			doc = factory.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new AdoQbposException("rsb:feed", "The feed is not valid XML: " + e.getMessage());
		}
		OperationContext out = (OperationContext) context;
		NodeList items = doc.getElementsByTagNameNS("*", "item");
		for (int i = 0; i < items.getLength(); i++) {
			for (Node c = items.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c.getNodeType() == Node.ELEMENT_NODE) {
					out.set(c.getNodeName() + "#", c.getTextContent());
				}
			}
			out.pushRow();
		}
		NodeList errors = doc.getElementsByTagNameNS("*", "error");
		if (errors.getLength() > 0) {
			Element error = (Element) errors.item(0);
			errorCode = error.getAttribute("code");
			errorMessage = error.hasAttribute("message") ? error.getAttribute("message") : error.getTextContent().trim();
		}
	}
}
