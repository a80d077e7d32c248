package IxdeLix;

/**
 * The parts of a qualified node name: qualified name, local name (title), namespace URI and prefix (value).
 */
class NameParts {
	String name = "";
	String title = "";
	String uri = "";
	String value = "";

	NameParts() {
	}

	NameParts(String name, String title, String uri, String value) {
		this.name = name;
		this.title = title;
		this.uri = uri;
		this.value = value;
	}

	NameParts(String name, String title, String uri) {
		this(name, title, uri, prefixOf(name));
	}

	NameParts(NameParts other) {
		this(other.name, other.title, other.uri, other.value);
	}

	static String prefixOf(String qname) {
		int index = qname.indexOf(':');
		return index > 0 ? qname.substring(0, index) : "";
	}

	String getNamespace() {
		return uri;
	}

	void setLabel(String prefix) {
		value = prefix;
		name = prefix.length() > 0 ? prefix + ":" + title : title;
	}

	void setTitle(String localName) {
		title = localName;
		name = value.length() > 0 ? value + ":" + localName : localName;
	}

	/** Accepts the qualified name, the local name or "namespaceURI/local". */
	boolean matches(String s) {
		if (s.equals(name) || s.equals(title)) {
			return true;
		}
		return uri.length() > 0 && s.equals((uri.endsWith("/") ? uri : uri + "/") + title);
	}
}
