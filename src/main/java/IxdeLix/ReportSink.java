package IxdeLix;

public interface ReportSink {
    void report(int code, String message);

    void reportData(byte[] data, String contentType, String filename, String extra, boolean[] headersDelivered);

    void reportText(String text);

    void reportError(String errorText);

    void reportCode(int code, String name);
}
