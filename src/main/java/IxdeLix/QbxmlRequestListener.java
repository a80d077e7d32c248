package IxdeLix;

public interface QbxmlRequestListener {
  void onProgress(int oper, String msg);

  void onItem(int time, String name, String queryResult, int fetched, int remaining, int saved, String iteratorId, boolean hasMore);
}
