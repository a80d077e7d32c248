package IxdeLix;

import java.util.StringTokenizer;
import java.util.Vector;

public class ParseContext extends NodeBase {
	private ParseContext parent;
	private ParseContext prev;
	private ParseContext next;
	private ParseContext firstChild;
	private ParseContext lastChild;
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

	public ParseContext() {
		this.detachedChildren = new Vector();
		this.text = new StringBuffer(16);
		this.userData = null;
		this.builder = null;
		this.namespaces = new Vector();
		this.attributes = new Vector();
		this.info = new NameParts();
		this.ownsInfo = true;
	}

	public ParseContext(final ParseContext parent, final String s, final String s2, final String s3, final String s4,
			final Vector attributes, final Vector namespaces, final int startPos, final int startLine,
			final ResultBuilder builder, final int level) {
		super();
		this.detachedChildren = new Vector();
		this.text = new StringBuffer(16);
		this.userData = null;
		this.builder = null;
		this.parent = parent;
		this.info = new NameParts(s3, s4, s, s2);
		this.ownsInfo = true;
		this.attributes = attributes;
		this.namespaces = namespaces;
		this.startPos = startPos;
		this.startLine = startLine;
		this.builder = builder;
		this.level = level;
	}

	ParseContext(final ParseContext parent, final NameParts info, final Vector attributes, final Vector namespaces,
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

	public boolean containsChild(final ParseContext parseContext) {
		for (ParseContext parseContext2 = this.firstChild; parseContext2 != null; parseContext2 = parseContext2.next) {
			if (parseContext == parseContext2) {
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

	public void setLabel(final String s) {
		this.ownInfo().setLabel(s);
	}

	public String getUri() {
		return this.info.uri;
	}

	public String getValue() {
		return this.info.value;
	}

	public void setTitle(final String s) {
		this.ownInfo().setTitle(s);
	}

	public String getNamespace() {
		return this.info.getNamespace();
	}

	public String getTitle() {
		return this.info.title;
	}

	public int getChildCount() {
		return this.childCount;
	}

	public ParseContext getFirstChild() {
		return this.firstChild;
	}

	public ParseContext getLastChild() {
		return this.lastChild;
	}

	public ParseContext getNext() {
		return this.next;
	}

	public ParseContext getPrev() {
		return this.prev;
	}

	public ParseContext getParent() {
		return this.parent;
	}

	public void setParent(final ParseContext parent) {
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
		final Vector<ParseContext> vector = new Vector<ParseContext>(this.childCount);
		for (ParseContext parseContext = this.firstChild; parseContext != null; parseContext = parseContext.next) {
			vector.add(parseContext);
		}
		return vector;
	}

	public int countSiblings(final String s) {
		if (this.parent != null) {
			int count = 0;
			for (ParseContext parseContext = this.parent.firstChild; parseContext != null; parseContext = parseContext.next) {
				if (parseContext.matchesName(s)) {
					++count;
				}
			}
			return count;
		}
		return 0;
	}

	public String lookupProperty(final String s) {
		for (int i = 0; i < this.namespaces.size(); ++i) {
			final NamespaceEntry nameEntry = (NamespaceEntry) this.namespaces.get(i);
			if (nameEntry.getPrefix().equals(s) || nameEntry.getUri().equals(s)) {
				return nameEntry.getUri();
			}
		}
		return (this.parent != null) ? this.parent.lookupProperty(s) : "";
	}

	public ParseContext findNode(final String s) {
		return this.findByPath(new StringTokenizer(s, "/"));
	}

	public ParseContext findByPath(final StringTokenizer stringTokenizer) {
		return this.resolvePath(stringTokenizer, false);
	}

	public ParseContext resolvePath(final StringTokenizer stringTokenizer, final boolean matchSelf) {
		ParseContext parseContext = null;
		String nextToken = stringTokenizer.nextToken();
		if (nextToken.equals(".")) {
			parseContext = this;
		} else if (nextToken.equals("..")) {
			parseContext = this.parent;
		} else {
			int n = 0;
			int n2 = 0;
			String predicate = "";
			int index;
			if ((index = nextToken.indexOf("[")) > -1) {
				predicate = nextToken.substring(index + 1, nextToken.indexOf("]", index)).trim();
				nextToken = nextToken.substring(0, index).trim();
			}
			int index2;
			if ((index2 = nextToken.indexOf(":")) != -1) {
				String s = this.lookupProperty(nextToken.substring(0, index2).trim());
				if (s.length() == 0) {
					return null;
				}
				if (!s.endsWith("/")) {
					s += "/";
				}
				nextToken = s + nextToken.substring(index2 + 1).trim();
			}
			if (nextToken.length() > 0 && matchSelf && !this.matchesName(nextToken)) {
				return null;
			}
			if (predicate.length() > 0 && this.firstChild != null) {
				if (isAllDigits(predicate)) {
					n2 = parseIndex(predicate);
					if (n2 < 1 || n2 > this.childCount) {
						return null;
					}
					if (!matchSelf) {
						for (parseContext = this.firstChild; parseContext != null; parseContext = parseContext.next) {
							if (parseContext.matchesName(nextToken)) {
								--n2;
							}
							if (n2 == 0) {
								break;
							}
						}
					} else if (n2 != 1) {
						return null;
					}
				} else if (predicate.startsWith("@")) {
					String attributeName;
					String attributeValue = "";
					int index3;
					if ((index3 = predicate.indexOf("=", 1)) > 1) {
						attributeName = predicate.substring(1, index3).trim();
						++index3;
						int n3 = predicate.length() - 1;
						while (index3 < n3 && predicate.charAt(index3) == ' ') {
							++index3;
						}
						final char quote;
						if ((quote = predicate.charAt(n3)) == '\"' || quote == '\'') {
							if (index3 < n3 && predicate.charAt(index3) == quote) {
								++index3;
							}
						}
						final char closingQuote;
						if ((closingQuote = predicate.charAt(n3)) == '\"' || closingQuote == '\'') {
							if (predicate.charAt(n3) == closingQuote) {
								--n3;
							}
						}
						attributeValue = predicate.substring(index3, n3 + 1).trim();
					} else {
						attributeName = predicate.substring(1).trim();
						attributeValue = null;
					}
					if (!matchSelf) {
						for (parseContext = this.firstChild; parseContext != null
								&& (!parseContext.matchesName(nextToken)
										|| !parseContext.hasAttribute(attributeName, attributeValue)); parseContext = parseContext.next) {
						}
					} else if (!this.hasAttribute(attributeName, attributeValue)) {
						return null;
					}
				} else {
					if (!predicate.startsWith("last()")) {
						return null;
					}
					if ((index = predicate.indexOf("-")) > -1) {
						final String trim = predicate.substring(index + 1).trim();
						if (!isAllDigits(trim)) {
							return null;
						}
						n = parseIndex(trim);
					}
					parseContext = this.lastChild;
					while (parseContext != null) {
						if (parseContext.matchesName(nextToken)) {
							if (n == 0) {
								break;
							}
							--n;
						}
						parseContext = parseContext.prev;
					}
				}
			} else if (!matchSelf) {
				for (parseContext = this.firstChild; parseContext != null && !parseContext.matchesName(nextToken); parseContext = parseContext.next) {
				}
			}
		}
		if (matchSelf) {
			parseContext = this;
		}
		if (stringTokenizer.hasMoreTokens() && parseContext != null) {
			return parseContext.resolvePath(stringTokenizer, false);
		}
		return parseContext;
	}

	public boolean matchesName(final String s) {
		return s.length() == 0 || s.equals("*") || this.info.matches(s);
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

	public void appendChild(final ParseContext parent) {
		parent.parent = this;
		this.insertAfter(this.lastChild, parent);
	}

	private void insertAfter(final ParseContext parseContext, final ParseContext parseContext2) {
		if (this.detachedChildren.indexOf(parseContext2) != -1) {
			return;
		}
		++this.childCount;
		if (this.firstChild == null || this.lastChild == null || parseContext == null) {
			this.prependChild(parseContext2);
		} else {
			final ParseContext next = parseContext.next;
			parseContext.next = parseContext2;
			parseContext2.prev = parseContext;
			parseContext2.next = next;
			if (next == null) {
				this.lastChild = parseContext2;
			} else {
				next.prev = parseContext2;
			}
		}
	}

	private void prependChild(final ParseContext firstChild) {
		if (this.firstChild == null) {
			this.lastChild = firstChild;
			this.firstChild = firstChild;
			firstChild.next = null;
			firstChild.prev = null;
		} else {
			firstChild.next = this.firstChild;
			firstChild.prev = null;
			this.firstChild.prev = firstChild;
			this.firstChild = firstChild;
		}
	}

	public void removeByPath(final String s) {
		final ParseContext node = this.findNode(s);
		if (node != null) {
			this.removeChild(node);
		}
	}

	public void removeChild(final ParseContext parseContext) {
		if (parseContext.parent != this) {
			return;
		}
		if (!this.containsChild(parseContext)) {
			this.detachedChildren.add(parseContext);
			return;
		}
		--this.childCount;
		final ParseContext prev = parseContext.prev;
		final ParseContext next = parseContext.next;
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
		final ParseContext child = this.childAt(n);
		if (child != null) {
			this.removeChild(child);
		}
	}

	public ParseContext findChild(final String s) {
		for (ParseContext parseContext = this.firstChild; parseContext != null; parseContext = parseContext.next) {
			if (parseContext.matchesName(s)) {
				return parseContext;
			}
		}
		return null;
	}

	public ParseContext childAt(int n) {
		ParseContext parseContext = this.firstChild;
		while (n-- > 0 && parseContext != null) {
			parseContext = parseContext.next;
		}
		return parseContext;
	}

	public void insertAt(final ParseContext parseContext, final int n) {
		final ParseContext at = this.childAt(n);
		parseContext.parent = this;
		this.insertAfter(at != null ? at.prev : this.lastChild, parseContext);
	}

	public void addAt(final ParseContext parseContext, final int n) {
		this.insertAt(parseContext, n);
	}

	public String getText() {
		return this.text.toString();
	}

	public void setText(final String s) {
		this.text.setLength(0);
		this.text.append(s);
	}

	NameParts ownInfo() {
		if (this.info == null || !this.ownsInfo) {
			this.info = new NameParts(this.info);
			this.ownsInfo = true;
		}
		return this.info;
	}

	public void setInfo(final String s, final String s2, final String s3) {
		this.info = new NameParts(s, s2, s3);
		this.ownsInfo = true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		final ParseContext copy = (ParseContext) super.clone();
		copy.ownsInfo = false;
		copy.text = new StringBuffer(this.text);
		copy.attributes = new Vector(this.attributes);
		copy.namespaces = new Vector(this.namespaces);
		copy.detachedChildren = new Vector(this.detachedChildren);
		return copy;
	}
}
