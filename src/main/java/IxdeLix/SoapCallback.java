/*
 * Callback contract for receiving document bytes with their path, file name and request details,
 * and name-value attributes.
 */
package IxdeLix;

public interface SoapCallback {

    public void onDocument(String path, byte[] result, String fileName, String requestId,
                                   String requestType, boolean[] readonly);

    public void onAttribute(String name, String value);
}
