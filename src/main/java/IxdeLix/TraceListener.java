/*
 * Listener contract of four string notifications; three of them pair the text with an int message
 * type.
 */
package IxdeLix;

public interface TraceListener {

    public void onStatus(int messageType, String value);

    public void onElement(String object, int log, String data);

    public void onText(int messageType, String text);

    public void onMessage(int messageType, String text);
}
