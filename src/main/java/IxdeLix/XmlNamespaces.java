package IxdeLix;

/**
 * Receives the events of an XmlDocument parse. XmlDocument fires startElement,
 * endElement and appendText; the others are there for implementors.
 */
public interface XmlNamespaces {
  default void startElement(String uri, String localName, String qName, boolean empty) {}
  default void endElement(String uri, String localName, String qName, boolean empty) {}
  default void appendText(byte[] text) {}
  default void onProcessingInstruction(String s) {}
  default void onComment(String s) {}
  default void onError(int code, String s) {}
  default void onEntityRef(String s, String[] a) {}
  default void onCdata(String a, String b) {}
  default void onAttribute(String a, String b) {}
  default void onEntity(String s) {}
  default void parseAuthScheme(String s) {}
  default void parseProxyAuthMode(String s) {}
}
