package IxdeLix;

public interface AdjustmentListener {
  void onItem(int index, String item);

  void onData(byte[] data, String fileName, String bid, String fileId, boolean[] status);

  void onStatus(String msg);

  void onError(String msg);

  void onLine(int line, String progress);
}
