package IxdeLix;

/**
 * Events of a SOAP call, received by the session object given to SoapClient.
 */
public interface ResponseListener {
  void onNotice(int level, String message);

  void onElement(String path, int nodeType, String attributes);

  void onArray(String path, boolean[] accept);

  void onError(int code, String message);

  void onAttribute(String name, String value);

  void onStartElement(String localName, String scope, String path, String namespace, String prefix, boolean isReset);

  void onFlag(int direction);

  void onData(int direction, long position, byte[] data);

  void onEnd(int direction);

  void onText(int code, String text);
}
