package IxdeLix;

/**
 * Receives the events of an XmlDocument parse.
 */
public interface XmlEventHandler {
  void startElement(String uri, String localName, String qName, boolean empty);

  void endElement(String uri, String localName, String qName, boolean empty);

  void appendText(byte[] text);
}
