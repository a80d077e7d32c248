package IxdeLix;

public interface QbxmlRequestCallback {
  void notifyProgress(int oper, String msg);

  void notifyItem(int time, String name, String queryResult, int fetched, int remaining, int saved, String iteratorId, boolean hasMore);
}
