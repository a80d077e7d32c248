package IxdeLix;

import java.util.StringTokenizer;
import java.util.Vector;

public class XmlElement extends NodeBase {
	private XmlElement parent;
	private XmlElement prev;
	private XmlElement next;
	private XmlElement firstChild;
	private XmlElement lastChild;
	Vector namespaces;
	Vector attributes;
	Vector detachedChildren;
	StringBuffer text;
	int startPos;
	int endPos;
	int startLine;
	int endLine;
	int level;
	private int childCount;
	private boolean ownsInfo;
	private NameParts info;
	Object userData;
	ResultBuilder builder;

	public XmlElement() {
		this.detachedChildren = new Vector();
		this.text = new StringBuffer(16);
		this.userData = null;
		this.builder = null;
		this.namespaces = new Vector();
		this.attributes = new Vector();
		this.info = new NameParts();
		this.ownsInfo = true;
	}

	public XmlElement(final XmlElement parent, final String uri, final String prefix, final String qname, final String localName,
			final Vector attributes, final Vector namespaces, final int startPos, final int startLine,
			final ResultBuilder builder, final int level) {
		super();
		this.detachedChildren = new Vector();
		this.text = new StringBuffer(16);
		this.userData = null;
		this.builder = null;
		this.parent = parent;
		this.info = new NameParts(qname, localName, uri, prefix);
		this.ownsInfo = true;
		this.attributes = attributes;
		this.namespaces = namespaces;
		this.startPos = startPos;
		this.startLine = startLine;
		this.builder = builder;
		this.level = level;
	}

	XmlElement(final XmlElement parent, final NameParts info, final Vector attributes, final Vector namespaces,
			final int startPos, final int startLine, final ResultBuilder builder, final int level) {
		super();
		this.detachedChildren = new Vector();
		this.text = new StringBuffer(16);
		this.userData = null;
		this.builder = null;
		this.parent = parent;
		this.info = info;
		this.ownsInfo = false;
		this.attributes = attributes;
		this.namespaces = namespaces;
		this.startPos = startPos;
		this.startLine = startLine;
		this.level = level;
		this.builder = builder;
	}

	public boolean containsChild(final XmlElement child) {
		for (XmlElement node = this.firstChild; node != null; node = node.next) {
			if (child == node) {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return this.info.name;
	}

	public void setUri(final String uri) {
		this.ownInfo().uri = uri;
	}

	public boolean hasAttribute(final String name, final String value) {
		String prefix = "";
		final int index = name.indexOf(":");
		String localName;
		if (index >= 0) {
			prefix = name.substring(0, index);
			localName = name.substring(index + 1);
		} else {
			localName = name;
		}
		for (int i = 0; i < this.attributes.size(); ++i) {
			final XmlAttribute attribute = (XmlAttribute) this.attributes.elementAt(i);
			if (prefix.length() <= 0 || attribute.getPrefix().equals(prefix)) {
				if (attribute.getName().equals(localName) && (value == null || attribute.getValue().equals(value))) {
					return true;
				}
			}
		}
		return false;
	}

	public void setPrefix(final String prefix) {
		this.ownInfo().setPrefix(prefix);
	}

	public String getUri() {
		return this.info.uri;
	}

	public String getPrefix() {
		return this.info.prefix;
	}

	public void setLocalName(final String localName) {
		this.ownInfo().setLocalName(localName);
	}

	public String getNamespace() {
		return this.info.getNamespace();
	}

	public String getLocalName() {
		return this.info.localName;
	}

	public int getChildCount() {
		return this.childCount;
	}

	public XmlElement getFirstChild() {
		return this.firstChild;
	}

	public XmlElement getLastChild() {
		return this.lastChild;
	}

	public XmlElement getNext() {
		return this.next;
	}

	public XmlElement getPrev() {
		return this.prev;
	}

	public XmlElement getParent() {
		return this.parent;
	}

	public void setParent(final XmlElement parent) {
		this.parent = parent;
	}

	public String getPath() {
		String path = "";
		if (this.parent != null) {
			path = this.parent.getPath();
		}
		return path + "/" + this.getName();
	}

	public int getSize() {
		return this.childCount;
	}

	public Vector getChildren() {
		final Vector<XmlElement> vector = new Vector<XmlElement>(this.childCount);
		for (XmlElement node = this.firstChild; node != null; node = node.next) {
			vector.add(node);
		}
		return vector;
	}

	public int countSiblings(final String name) {
		if (this.parent != null) {
			int count = 0;
			for (XmlElement node = this.parent.firstChild; node != null; node = node.next) {
				if (node.matchesName(name)) {
					++count;
				}
			}
			return count;
		}
		return 0;
	}

	public String lookupNamespace(final String prefixOrUri) {
		for (int i = 0; i < this.namespaces.size(); ++i) {
			final NamespaceEntry nameEntry = (NamespaceEntry) this.namespaces.get(i);
			if (nameEntry.getPrefix().equals(prefixOrUri) || nameEntry.getUri().equals(prefixOrUri)) {
				return nameEntry.getUri();
			}
		}
		return (this.parent != null) ? this.parent.lookupNamespace(prefixOrUri) : "";
	}

	public XmlElement findNode(final String path) {
		return this.findByPath(new StringTokenizer(path, "/"));
	}

	public XmlElement findByPath(final StringTokenizer stringTokenizer) {
		return this.resolvePath(stringTokenizer, false);
	}

	public XmlElement resolvePath(final StringTokenizer stringTokenizer, final boolean matchSelf) {
		XmlElement node = null;
		String nextToken = stringTokenizer.nextToken();
		if (nextToken.equals(".")) {
			node = this;
		} else if (nextToken.equals("..")) {
			node = this.parent;
		} else {
			int n = 0;
			int position = 0;
			String predicate = "";
			int index;
			if ((index = nextToken.indexOf("[")) > -1) {
				predicate = nextToken.substring(index + 1, nextToken.indexOf("]", index)).trim();
				nextToken = nextToken.substring(0, index).trim();
			}
			int colon;
			if ((colon = nextToken.indexOf(":")) != -1) {
				String uri = this.lookupNamespace(nextToken.substring(0, colon).trim());
				if (uri.length() == 0) {
					return null;
				}
				if (!uri.endsWith("/")) {
					uri += "/";
				}
				nextToken = uri + nextToken.substring(colon + 1).trim();
			}
			if (nextToken.length() > 0 && matchSelf && !this.matchesName(nextToken)) {
				return null;
			}
			if (predicate.length() > 0 && this.firstChild != null) {
				if (isAllDigits(predicate)) {
					position = parseIndex(predicate);
					if (position < 1 || position > this.childCount) {
						return null;
					}
					if (!matchSelf) {
						for (node = this.firstChild; node != null; node = node.next) {
							if (node.matchesName(nextToken)) {
								--position;
							}
							if (position == 0) {
								break;
							}
						}
					} else if (position != 1) {
						return null;
					}
				} else if (predicate.startsWith("@")) {
					String attributeName;
					String attributeValue = "";
					int start;
					if ((start = predicate.indexOf("=", 1)) > 1) {
						attributeName = predicate.substring(1, start).trim();
						++start;
						int end = predicate.length() - 1;
						while (start < end && predicate.charAt(start) == ' ') {
							++start;
						}
						final char quote;
						if ((quote = predicate.charAt(end)) == '\"' || quote == '\'') {
							if (start < end && predicate.charAt(start) == quote) {
								++start;
							}
						}
						final char closingQuote;
						if ((closingQuote = predicate.charAt(end)) == '\"' || closingQuote == '\'') {
							if (predicate.charAt(end) == closingQuote) {
								--end;
							}
						}
						attributeValue = predicate.substring(start, end + 1).trim();
					} else {
						attributeName = predicate.substring(1).trim();
						attributeValue = null;
					}
					if (!matchSelf) {
						for (node = this.firstChild; node != null
								&& (!node.matchesName(nextToken)
										|| !node.hasAttribute(attributeName, attributeValue)); node = node.next) {
						}
					} else if (!this.hasAttribute(attributeName, attributeValue)) {
						return null;
					}
				} else {
					if (!predicate.startsWith("last()")) {
						return null;
					}
					if ((index = predicate.indexOf("-")) > -1) {
						final String offset = predicate.substring(index + 1).trim();
						if (!isAllDigits(offset)) {
							return null;
						}
						n = parseIndex(offset);
					}
					node = this.lastChild;
					while (node != null) {
						if (node.matchesName(nextToken)) {
							if (n == 0) {
								break;
							}
							--n;
						}
						node = node.prev;
					}
				}
			} else if (!matchSelf) {
				for (node = this.firstChild; node != null && !node.matchesName(nextToken); node = node.next) {
				}
			}
		}
		if (matchSelf) {
			node = this;
		}
		if (stringTokenizer.hasMoreTokens() && node != null) {
			return node.resolvePath(stringTokenizer, false);
		}
		return node;
	}

	public boolean matchesName(final String name) {
		return name.length() == 0 || name.equals("*") || this.info.matches(name);
	}

	private static boolean isAllDigits(final String s) {
		for (int i = 0; i < s.length(); ++i) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static int parseIndex(final String s) {
		int n = 0;
		for (int i = 0; i < s.length(); ++i) {
			n = n * 10 + (s.charAt(i) - '0');
		}
		return n;
	}

	public void appendChild(final XmlElement child) {
		child.parent = this;
		this.insertAfter(this.lastChild, child);
	}

	private void insertAfter(final XmlElement previous, final XmlElement child) {
		if (this.detachedChildren.indexOf(child) != -1) {
			return;
		}
		++this.childCount;
		if (this.firstChild == null || this.lastChild == null || previous == null) {
			this.prependChild(child);
		} else {
			final XmlElement next = previous.next;
			previous.next = child;
			child.prev = previous;
			child.next = next;
			if (next == null) {
				this.lastChild = child;
			} else {
				next.prev = child;
			}
		}
	}

	private void prependChild(final XmlElement child) {
		if (this.firstChild == null) {
			this.lastChild = child;
			this.firstChild = child;
			child.next = null;
			child.prev = null;
		} else {
			child.next = this.firstChild;
			child.prev = null;
			this.firstChild.prev = child;
			this.firstChild = child;
		}
	}

	public void removeByPath(final String path) {
		final XmlElement node = this.findNode(path);
		if (node != null) {
			this.removeChild(node);
		}
	}

	public void removeChild(final XmlElement node) {
		if (node.parent != this) {
			return;
		}
		if (!this.containsChild(node)) {
			this.detachedChildren.add(node);
			return;
		}
		--this.childCount;
		final XmlElement prev = node.prev;
		final XmlElement next = node.next;
		if (prev == null) {
			this.firstChild = next;
		} else {
			prev.next = next;
		}
		if (next == null) {
			this.lastChild = prev;
		} else {
			next.prev = prev;
		}
	}

	public void removeAt(final int n) {
		final XmlElement child = this.childAt(n);
		if (child != null) {
			this.removeChild(child);
		}
	}

	public XmlElement findChild(final String name) {
		for (XmlElement node = this.firstChild; node != null; node = node.next) {
			if (node.matchesName(name)) {
				return node;
			}
		}
		return null;
	}

	public XmlElement childAt(int n) {
		XmlElement node = this.firstChild;
		while (n-- > 0 && node != null) {
			node = node.next;
		}
		return node;
	}

	public void insertAt(final XmlElement node, final int n) {
		final XmlElement at = this.childAt(n);
		node.parent = this;
		this.insertAfter(at != null ? at.prev : this.lastChild, node);
	}

	public void addAt(final XmlElement node, final int n) {
		this.insertAt(node, n);
	}

	public String getText() {
		return this.text.toString();
	}

	public void setText(final String text) {
		this.text.setLength(0);
		this.text.append(text);
	}

	NameParts ownInfo() {
		if (this.info == null || !this.ownsInfo) {
			this.info = new NameParts(this.info);
			this.ownsInfo = true;
		}
		return this.info;
	}

	public void setInfo(final String name, final String title, final String uri) {
		this.info = new NameParts(name, title, uri);
		this.ownsInfo = true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		final XmlElement copy = (XmlElement) super.clone();
		copy.ownsInfo = false;
		copy.text = new StringBuffer(this.text);
		copy.attributes = new Vector(this.attributes);
		copy.namespaces = new Vector(this.namespaces);
		copy.detachedChildren = new Vector(this.detachedChildren);
		return copy;
	}
}
