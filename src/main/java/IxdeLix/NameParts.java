package IxdeLix;

/**
 * The parts of a qualified node name: qualified name, local name, namespace URI and prefix.
 */
class NameParts {
	String name = "";
	String localName = "";
	String uri = "";
	String prefix = "";

	NameParts() {
	}

	NameParts(String name, String localName, String uri, String prefix) {
		this.name = name;
		this.localName = localName;
		this.uri = uri;
		this.prefix = prefix;
	}

	NameParts(String name, String localName, String uri) {
		this(name, localName, uri, prefixOf(name));
	}

	NameParts(NameParts other) {
		this(other.name, other.localName, other.uri, other.prefix);
	}

	static String prefixOf(String qname) {
		int index = qname.indexOf(':');
		return index > 0 ? qname.substring(0, index) : "";
	}

	String getNamespace() {
		return uri;
	}

	void setPrefix(String prefix) {
		this.prefix = prefix;
		name = prefix.length() > 0 ? prefix + ":" + localName : localName;
	}

	void setLocalName(String localName) {
		this.localName = localName;
		name = prefix.length() > 0 ? prefix + ":" + localName : localName;
	}

	/** Accepts the qualified name, the local name or "namespaceURI/local". */
	boolean matches(String s) {
		if (s.equals(name) || s.equals(localName)) {
			return true;
		}
		return uri.length() > 0 && s.equals((uri.endsWith("/") ? uri : uri + "/") + localName);
	}
}
