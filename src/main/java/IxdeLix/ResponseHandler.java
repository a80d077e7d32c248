/*
 * Callbacks an implementer receives: status, data with file and request identifiers, request start
 * and end, and text.
 */
package IxdeLix;

public interface ResponseHandler {

    public void onStatus(int messageType, String value);

    public void onData(byte[] data, String fileName, String requestId,
                               String requestType, boolean[] result);

    public void onStart(String requestId);

    public void onEnd(String requestId);

    public void onText(int messageType, String text);
}
