package IxdeLix;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Owns a parsed node tree: its root and the names its nodes share.
 */
class ResultBuilder {
	XmlElement root;
	boolean loaded;
	private Hashtable names = new Hashtable();

	void reset() {
		root = null;
		loaded = false;
		names.clear();
	}

	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	NameParts createName(String qname, String prefix, String localName, String namespace) {
		String key = namespace + " " + qname;
		NameParts parts = (NameParts) names.get(key);
		if (parts == null) {
			parts = new NameParts(qname, localName, namespace, prefix);
			names.put(key, parts);
		}
		return parts;
	}

	/** Builds the node tree of an XML document (a script) with the JDK's SAX parser. */
	void parse(String xml) throws Exception {
		reset();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
			XmlElement current;
			Vector declared = new Vector();

			public void startPrefixMapping(String prefix, String uri) {
				declared.add(new NamespaceEntry(uri, prefix));
			}

			public void startElement(String uri, String local, String qname, org.xml.sax.Attributes atts) {
				Vector attrs = new Vector();
				for (int i = 0; i < atts.getLength(); i++) {
					attrs.add(new XmlAttribute(atts.getLocalName(i), atts.getURI(i), NameParts.prefixOf(atts.getQName(i)), atts.getValue(i)));
				}
				XmlElement node = new XmlElement(current, createName(qname, NameParts.prefixOf(qname), local, uri), attrs,
						declared, 0, 0, ResultBuilder.this, current == null ? 0 : current.level + 1);
				declared = new Vector();
				if (current == null) {
					root = node;
				} else {
					current.appendChild(node);
				}
				current = node;
			}

			public void endElement(String uri, String local, String qname) {
				current = current.getParent();
			}

			public void characters(char[] ch, int start, int length) {
				if (current != null) {
					current.text.append(ch, start, length);
				}
			}
		});
		setLoaded(true);
	}
}
