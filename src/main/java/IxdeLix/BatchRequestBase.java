package IxdeLix;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import org.w3c.dom.Element;

/*
 * Runs batches of requests: each group of items goes to the request processor as one qbposXML message
 * (continueOnError); every item gets its own answer and is handed to the callback.
 */
class BatchRequestBase {
    private int count;

    BatchRequestBase(RequestKinds kind, Hashtable<String, List<BatchItem>> batchItems, ConnectionSettings settings, RequestCallback cb) throws Exception {
        for (List<BatchItem> group : new TreeMap<String, List<BatchItem>>(batchItems).values()) {
            run(group, settings, cb);
        }
    }

    BatchRequestBase(RequestKinds kind, List<BatchItem> batchItems, RequestCallback cb) throws AdoQbposException {
        try {
            run(batchItems, new ConnectionSettings(), cb);
        } catch (ComponentException e) {
            throw new AdoQbposException("Batch", e.getMessage());
        }
    }

    private void run(List<BatchItem> group, ConnectionSettings settings, RequestCallback cb) throws AdoQbposException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.size(); i++) {
            Element rq = QbxmlRequest.parse(group.get(i).request).getDocumentElement();
            rq.setAttribute("requestID", String.valueOf(i));
            sb.append(strip(QbxmlRequest.toXml(rq)));
        }
        QbxmlRequest request = settings.request(this, "continueOnError", sb.toString());
        request.startRequest();
        Element msgs = QbxmlRequest.firstChild(QbxmlRequest.parse(request.getResponseXml()).getDocumentElement());
        for (Element rs = QbxmlRequest.firstChild(msgs); rs != null; rs = QbxmlRequest.next(rs)) {
            BatchItem item = group.get(Integer.parseInt(rs.getAttribute("requestID")));
            item.statusCode = CommonUtils.toInt(rs.getAttribute("statusCode"), 0);
            item.statusMessage = rs.getAttribute("statusMessage");
            item.response = strip(QbxmlRequest.toXml(rs));
        }
        for (BatchItem item : group) {
            cb.onItem(this.count++, item);
        }
    }

    // the XML of an element without the declaration the serializer puts first
    static String strip(String xml) {
        return xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 2) : xml;
    }
}
