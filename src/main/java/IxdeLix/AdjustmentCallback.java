package IxdeLix;

public interface AdjustmentCallback {
  void notifyItem(int index, String item);

  void notifyData(byte[] data, String fileName, String bid, String fileId, boolean[] status);

  void notifyStatus(String msg);

  void notifyError(String msg);

  void notifyLine(int line, String progress);
}
