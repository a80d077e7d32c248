package IxdeLix;

import java.util.Hashtable;
import java.util.List;

class BatchRequest extends BatchRequestBase {
    public BatchRequest(Hashtable<String, List<BatchItem>> batchItems, ConnectionSettings ctx, RequestCallback cb) throws Exception {
        super(RequestKinds.BATCH, batchItems, ctx, cb);
    }

    public BatchRequest(List<BatchItem> batchItems, RequestCallback cb) throws AdoQbposException {
        super(RequestKinds.BATCH, batchItems, cb);
    }
}
