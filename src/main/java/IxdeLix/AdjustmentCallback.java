package IxdeLix;

public interface AdjustmentCallback {
  void notifyItem(int index, String item);

  void notifyStatus(String msg);

  void notifyError(String msg);

  void notifyLine(int line, String progress);
}
