package IxdeLix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import org.w3c.dom.Element;

/*
 * Runs batches of requests: each group of items goes to the request processor as one qbposXML message
 * (continueOnError); every item gets its own answer and is handed to the callback.
 */
class BatchRequestBase {
    final RequestKinds kind;
    final List<BatchItem> items = new ArrayList<BatchItem>();

    BatchRequestBase(RequestKinds kind, Hashtable<String, List<BatchItem>> batchItems, ConnectionSettings settings, RequestCallback cb) throws Exception {
        this.kind = kind;
        for (List<BatchItem> group : new TreeMap<String, List<BatchItem>>(batchItems).values()) {
            run(group, settings, cb);
        }
    }

    BatchRequestBase(RequestKinds kind, List<BatchItem> batchItems, RequestCallback cb) throws AdoQbposException {
        this.kind = kind;
        try {
            run(batchItems, new ConnectionSettings(), cb);
        } catch (DecompressException e) {
            throw new AdoQbposException("Batch", e.getMessage());
        }
    }

    private void run(List<BatchItem> group, ConnectionSettings settings, RequestCallback cb) throws AdoQbposException {
        StringBuilder sb = new StringBuilder("<?qbposxml version=\"3.0\"?><QBPOSXML><QBPOSXMLMsgsRq onError=\"continueOnError\">");
        for (int i = 0; i < group.size(); i++) {
            Element rq = QbxmlRequest.parse(group.get(i).request).getDocumentElement();
            rq.setAttribute("requestID", String.valueOf(i));
            sb.append(strip(QbxmlRequest.toXml(rq)));
        }
        QbxmlRequest request = new QbxmlRequest(this, null);
        if (settings.url != null) {
            request.url = settings.url;
        }
        request.setTimeout(settings.timeout);
        request.setRequestXml(sb.append("</QBPOSXMLMsgsRq></QBPOSXML>").toString());
        request.startRequest();
        Element msgs = QbxmlRequest.firstChild(QbxmlRequest.parse(request.getResponseXml()).getDocumentElement());
        for (Element rs = QbxmlRequest.firstChild(msgs); rs != null; rs = QbxmlRequest.next(rs)) {
            BatchItem item = group.get(Integer.parseInt(rs.getAttribute("requestID")));
            item.statusCode = CommonUtils.toInt(rs.getAttribute("statusCode"), 0);
            item.statusMessage = rs.getAttribute("statusMessage");
            item.response = strip(QbxmlRequest.toXml(rs));
        }
        for (int i = 0; i < group.size(); i++) {
            this.items.add(group.get(i));
            cb.onItem(this.items.size() - 1, group.get(i));
        }
    }

    // the XML of an element without the declaration the serializer puts first
    static String strip(String xml) {
        return xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 2) : xml;
    }
}
