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

  static final int SIGNATURE_LENGTH = 4;
  
  private byte[]  lengthBuffer = new byte[SIGNATURE_LENGTH];
  private Vector  names = new Vector();
  
  
  public void read(ResultBuilder target, String filePath)
      throws DecompressException 
  {
    InputStream in = null;
    try {
      in = new FileInputStream(new File(filePath));
      checkSignature(in);
      target.reset();
      target.setLoaded(true);
      target.root = readEntries(in, target, null);
    }
    catch (Exception ex) {
      throw new DecompressException(ex);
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
    
    correct = in.read(buffer, 0, buffer.length) == buffer.length;
    if (correct) {
      correct = (buffer[0] == 7) && (buffer[1] == 2);
    }
    
    if (!correct) {
      throw new DecompressException(
        204,
        "Invalid signature found in file");
    }
  }
  
  /**
   * Reads a node with its attributes and, recursively, its child nodes.
   */
  private ParseContext readEntries(InputStream in, ResultBuilder target, ParseContext parent)
      throws IOException 
  {
    NameParts         nameParts;
    ParseContext      context;
    String            value;
    Vector            data;
    int               count;
    int               index;
    
    nameParts = resolveName(target, readString(in), readString(in));
    value = readString(in);
    data = readEntry(in, target);
    context = new ParseContext(
      parent, nameParts, data, names, 0, 0, target, -1);
    context.text.append(value);
    
    // Now read sub-nodes of this node
    count = readInt(in);
    for (index = 0; index < count; index ++) {
      context.appendChild(readEntries(in, target, context));
    }
    return context;
  }

  private Vector readEntry(InputStream in, ResultBuilder target) 
    throws IOException 
  {
    int    index, attributes;
    Vector ret;
    
    attributes = readInt(in);
    if (attributes < 0) {
      throw new IOException("Invalid attribute count in file");
    }
    ret = new Vector(Math.min(attributes, in.available()));
    
    for (index = 0; index < attributes; index ++) {
      ret.add(readAttribute(in, target));
    }
    
    return ret;
  }
  
  private XmlAttribute readAttribute(InputStream in, ResultBuilder target)
      throws IOException {
    NameParts  nameParts;
    String  value;
    
    nameParts = resolveName(target, readString(in), readString(in));
    value = readString(in);
    return new XmlAttribute(
        nameParts.title, nameParts.uri, nameParts.value, value);
  }

  private String readString(InputStream in) throws IOException {
    int length = readInt(in);
    
    if (length == 0) return "";
    if (length < 0 || length > in.available()) {
      throw new IOException("Invalid string length in file");
    }
    byte[] buffer = new byte[length];
    return ByteUtil.decodeString(buffer, 0, in.read(buffer, 0, length));
  }
  
  private NameParts resolveName(ResultBuilder target, String full, String namespace)
      throws IOException 
  {
    String  value = full;
    String  prefix = "";
    int     index;
    
    if ((index = value.indexOf(':')) > 0) {
      prefix = value.substring(0, index);
      value = value.substring(index + 1);
    }
    
    registerName(prefix, namespace);
    return target.createName(full, prefix, value, namespace);
  }
  
  private void registerName(String prefix, String namespace) {
    for (int index = 0; index < names.size(); index ++) {
      NamespaceEntry  name = (NamespaceEntry) names.get(index);
      
      if (prefix.equals(name.getPrefix()) && namespace.equals(name.getUri())) {
        return; // found
      }
    }
    
    names.add(new NamespaceEntry(namespace, prefix));
  }

  private int readInt(InputStream in) throws IOException {
    if (in.readNBytes(lengthBuffer, 0, SIGNATURE_LENGTH) < SIGNATURE_LENGTH) {
      throw new java.io.EOFException();
    }
    return ByteUtil.toInt(lengthBuffer, 0, SIGNATURE_LENGTH);
  }
}
