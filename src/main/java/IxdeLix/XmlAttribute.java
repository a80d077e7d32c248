/*
 * Holds one XML attribute's name, namespace, prefix and value. It compares the attribute by
 * qualified or local name and renders it as name=value text.
 */
package IxdeLix;

public class XmlAttribute extends NodeBase {
  java.lang.String name;

  java.lang.String namespace;

  java.lang.String prefix;

  java.lang.String value;

  public XmlAttribute(java.lang.String name, java.lang.String namespace, java.lang.String prefix, java.lang.String value) {
    this.name = name;
    this.namespace = namespace;
    this.prefix = prefix;
    this.value = value;
  }

  public XmlAttribute() {
    name = "";
    namespace = "";
    prefix = "";
    value = "";
  }

  public java.lang.String getName() {
    return name;
  }

  public java.lang.String getNamespace() {
    return namespace;
  }

  public java.lang.String getPrefix() {
    return prefix;
  }

  public java.lang.String getValue() {
    return value;
  }

  /**
   * A colon after the first character marks a qualified name, which is compared with prefix:name;
   * otherwise only the local name counts. With prefix xsi and name type, both xsi:type and type
   * match, while :type matches neither.
   */
  public boolean matches(java.lang.String name) {
    if (name.indexOf(":") > 0) {
      return name.equals(prefix + ":" + this.name);
    }
    return name.equals(this.name);
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (o instanceof java.lang.String) {
      return matches((java.lang.String) o);
    } else if (o instanceof XmlAttribute) {
      XmlAttribute att = (XmlAttribute) o;
      // Two attributes are equal when their namespace and local name agree. Prefix and value are
      // ignored.
      return namespace.equals(att.namespace) && name.equals(att.name);
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuffer sb = new java.lang.StringBuffer();
    if (prefix.length() > 0) {
      sb.append(prefix + ":");
    }
    // Uses a single quote (39) when the value contains a double quote, otherwise a double quote
    // (34). A value of a"b therefore prints as name='a"b'.
    int ch = value.indexOf("\"") >= 0 ? 39 : 34;
    sb.append(name + "=" + ((char) ch) + value + ((char) ch));
    return sb.toString();
  }

  @Override
  public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
    return super.clone();
  }
}
