package IxdeLix;

public interface EventSink {
    void onMessage(String stage, int code, String message);

    void onCode(int errorCode);

    void onData(byte[] payload, String mimeType, String fileName, String digest, boolean[] flags);

    void onText(String payload);

    void onKeyValue(String stage, String value);

    void onProgress(int progress);

    void onTransferProgress(int totalBytesExpected, long len, int label, byte[] value, boolean indeterminate);

    void onRecord(String message, int level, int code, boolean indeterminate);

    void onDetailedError(int code, String payload, String status, String category, String message, String stage, int problemid, int enabledrop, String target);

    void onWarning(int code, String status);

    void onInfo(int code, String message);

    void onCodeMessage(int code, String payload);
}
