package IxdeLix;

interface RequestCallback {
    void onItem(int index, BatchItem item) throws AdoQbposException;
}
