/*
 * Rebuilds an element tree from a binary file that starts with a two-byte signature. Each node is
 * stored as qualified name, namespace URI, text, attribute list and child count, followed by its
 * children depth-first. Counts and string lengths are 4-byte integers decoded by ByteUtil.toInt.
 * Every prefix/URI pair met while reading goes into one namespace list that is passed to each
 * element. That list is never cleared, so it keeps growing across read calls on the same instance.
 */
package IxdeLix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a serialized node tree from a file.
 */
class StateFileReader  {

  static final int INT_LENGTH = 4;
  
  /**
   * Scratch buffer reused by every readInt call.
   */
  private byte[]  intBuffer = new byte[INT_LENGTH];
  private Vector  namespaces = new Vector();
  
  
  public void read(ResultBuilder target, String filePath)
      throws ComponentException 
  {
    InputStream in = null;
    try {
      in = new FileInputStream(new File(filePath));
      // The signature is checked before target.reset, so a file with a bad header leaves the
      // target's previous contents in place.
      checkSignature(in);
      target.reset();
      target.setLoaded(true);
      target.root = readNode(in, target, null);
    }
    catch (Exception ex) {
      // Every failure is wrapped here, including an early end of file and the signature error.
      throw new ComponentException(ex);
    } finally {
      if (in != null) {
        try {
          in.close();
        }  catch (IOException ignore) {}
      }
    }
  }
  
  private void checkSignature(InputStream in) throws IOException {
    boolean  correct = true;
    byte[] buffer = new byte[2];
    
    // A file shorter than two bytes fails the same way as wrong signature bytes.
    correct = in.read(buffer, 0, buffer.length) == buffer.length;
    if (correct) {
      correct = (buffer[0] == 7) && (buffer[1] == 2);
    }
    
    if (!correct) {
      throw new ComponentException(
        204,
        "Invalid signature found in file");
    }
  }
  
  /**
   * Reads a node with its attributes and, recursively, its child nodes.
   */
  private XmlElement readNode(InputStream in, ResultBuilder target, XmlElement parent)
      throws IOException 
  {
    NameParts         nameParts;
    XmlElement      context;
    String            value;
    Vector            attributes;
    int               count;
    int               index;
    
    // The reads must follow the file layout exactly: name, then namespace, then text, then
    // attributes, then child count.
    nameParts = resolveName(target, readString(in), readString(in));
    value = readString(in);
    attributes = readAttributes(in, target);
    context = new XmlElement(
      parent, nameParts, attributes, namespaces, 0, 0, target, -1);
    context.text.append(value);
    
    // Now read sub-nodes of this node
    count = readInt(in);
    // A zero or negative count reads no children. Recursion depth equals the nesting depth stored
    // in the file.
    for (index = 0; index < count; index ++) {
      context.appendChild(readNode(in, target, context));
    }
    return context;
  }

  private Vector readAttributes(InputStream in, ResultBuilder target) 
    throws IOException 
  {
    int    index, count;
    Vector attributes;
    
    count = readInt(in);
    if (count < 0) {
      throw new IOException("Invalid attribute count in file");
    }
    // The initial capacity is capped by the bytes left, so a count of 1000000 with 40 bytes
    // remaining starts at capacity 40.
    attributes = new Vector(Math.min(count, in.available()));
    
    for (index = 0; index < count; index ++) {
      attributes.add(readAttribute(in, target));
    }
    
    return attributes;
  }
  
  private XmlAttribute readAttribute(InputStream in, ResultBuilder target)
      throws IOException {
    NameParts  nameParts;
    String  value;
    
    nameParts = resolveName(target, readString(in), readString(in));
    value = readString(in);
    return new XmlAttribute(
        nameParts.localName, nameParts.uri, nameParts.prefix, value);
  }

  private String readString(InputStream in) throws IOException {
    int length = readInt(in);
    
    // A zero length gives "" without reading any bytes.
    if (length == 0) return "";
    // Lengths beyond the bytes reported by available() are rejected instead of allocating a buffer
    // for them.
    if (length < 0 || length > in.available()) {
      throw new IOException("Invalid string length in file");
    }
    byte[] buffer = new byte[length];
    // Only the bytes that read actually returned are decoded.
    return ByteUtil.decodeString(buffer, 0, in.read(buffer, 0, length));
  }
  
  private NameParts resolveName(ResultBuilder target, String full, String namespace)
      throws IOException 
  {
    String  localName = full;
    String  prefix = "";
    int     index;
    
    // The name is split only when the colon is past position 0. "x:item" gives prefix "x" and
    // local name "item", while "item" or ":item" keeps an empty prefix and the whole string.
    if ((index = localName.indexOf(':')) > 0) {
      prefix = localName.substring(0, index);
      localName = localName.substring(index + 1);
    }
    
    registerNamespace(prefix, namespace);
    return target.createName(full, prefix, localName, namespace);
  }
  
  private void registerNamespace(String prefix, String namespace) {
    // A linear search adds each exact pair once. The same prefix with a different URI is stored as
    // a separate entry.
    for (int index = 0; index < namespaces.size(); index ++) {
      NamespaceEntry  entry = (NamespaceEntry) namespaces.get(index);
      
      if (prefix.equals(entry.getPrefix()) && namespace.equals(entry.getUri())) {
        return; // found
      }
    }
    
    namespaces.add(new NamespaceEntry(namespace, prefix));
  }

  private int readInt(InputStream in) throws IOException {
    // readNBytes waits for all four bytes or end of stream, so a truncated integer raises
    // EOFException.
    if (in.readNBytes(intBuffer, 0, INT_LENGTH) < INT_LENGTH) {
      throw new java.io.EOFException();
    }
    return ByteUtil.toInt(intBuffer, 0, INT_LENGTH);
  }
}
