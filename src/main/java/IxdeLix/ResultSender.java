package IxdeLix;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Sends the XxxQueryRq for ObjectName (QueryXML filter, ID as ListID/TxnID by ObjectType), or takes the given
// responseXML, and pushes one row per RepeatElement (per SubRepeatElement line when set): xmlResponsePath# values
// under xmlResponseAttrName#; the nodes of xmlArrayResponsePath# as <elem>_<col>, <elem>_1_<col>, ... by line.
public class ResultSender implements CommandInterface {
    public void execute(OperationContext c) throws AdoQbposException {
        String response = c.get("responseXML");
        if (CommonUtils.isEmpty(response)) {
            String object = c.get("ObjectName");
            String filter = CommonUtils.defaultIfEmpty(c.get("QueryXML"), "");
            int split = filter.indexOf("</MaxReturned>") < 0 ? 0 : filter.indexOf("</MaxReturned>") + 14;
            String idTag = CommonUtils.defaultIfEmpty(c.get("ObjectType"), "List") + "ID";
            String id = CommonUtils.isEmpty(c.get("ID")) ? "" : "<" + idTag + ">" + CommonUtils.escapeXml(c.get("ID")) + "</" + idTag + ">";
            response = send(c.get("connectionobject"), "<" + object + "QueryRq>" + filter.substring(0, split) + id + filter.substring(split) + "</" + object + "QueryRq>");
        }
        Element rs = result(response);
        String repeat = c.get("RepeatElement");
        String sub = c.get("SubRepeatElement");
        for (Element row : nodes(rs, repeat)) {
            for (Element line : CommonUtils.isEmpty(sub) ? List.of(row) : nodes(row, relative(sub, repeat))) {
                for (int i = 0; i < c.getArrayCount("xmlResponsePath"); i++) {
                    String path = c.getArrayValue("xmlResponsePath", i);
                    List<Element> found = CommonUtils.isEmpty(sub) || !path.startsWith(sub + "/") ? nodes(row, relative(path, repeat)) : nodes(line, path.substring(sub.length() + 1));
                    if (!found.isEmpty()) c.set(c.getArrayValue("xmlResponseAttrName", i), found.get(0).getTextContent());
                }
                for (int i = 0; i < c.getArrayCount("xmlArrayResponsePath"); i++) {
                    for (Element e : nodes(row, relative(c.getArrayValue("xmlArrayResponsePath", i), repeat))) {
                        Node parent = e.getParentNode();
                        int n = 0;
                        for (Node s = parent.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
                            if (s.getNodeName().equals(parent.getNodeName())) n++;
                        }
                        c.set(parent.getNodeName() + (n > 0 ? "_" + n : "") + "_" + e.getTagName(), e.getTextContent());
                    }
                }
                if (!CommonUtils.isEmpty(c.get("ChildXMLElements"))) c.set("ChildXMLElements", c.get("ChildXMLElements"));
                c.pushRow();
            }
        }
    }

    private static String relative(String path, String repeat) {
        return path.startsWith(repeat + "/") ? path.substring(repeat.length() + 1) : path;
    }

    // The elements at a path of child names under base.
    static List<Element> nodes(Element base, String path) {
        List<Element> found = new ArrayList<Element>();
        found.add(base);
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            List<Element> next = new ArrayList<Element>();
            for (Element e : found) {
                for (Element ch = QbxmlRequest.firstChild(e); ch != null; ch = QbxmlRequest.next(ch)) {
                    if (ch.getTagName().equals(name)) next.add(ch);
                }
            }
            found = next;
        }
        return found;
    }

    static String send(String connection, String request) throws AdoQbposException {
        QbxmlRequest r = new QbxmlRequest(null, null);
        if (!CommonUtils.isEmpty(connection)) r.url = connection;
        try {
            r.setRequestXml("<?xml version=\"1.0\"?><?qbposxml version=\"3.0\"?><QBPOSXML><QBPOSXMLMsgsRq onError=\"stopOnError\">" + request
                    + "</QBPOSXMLMsgsRq></QBPOSXML>");
            r.startRequest();
        } catch (ComponentException e) {
            throw new ConnectorError("Could not reach the QuickBooks POS request processor: " + e.getMessage());
        }
        return r.getResponseXml();
    }

    // The first XxxRs of a response; an Error status is thrown.
    static Element result(String response) throws AdoQbposException {
        Element rs;
        try {
            rs = QbxmlRequest.firstChild(QbxmlRequest.firstChild(QbxmlRequest.parse(response).getDocumentElement()));
        } catch (ComponentException e) {
            throw new AdoQbposException("QBPOS", e.getMessage());
        }
        if (rs == null) throw new AdoQbposException("QBPOS", "The response holds no result.");
        if (rs.getAttribute("statusSeverity").equals("Error")) {
            throw new AdoQbposException("QBPOS", rs.getAttribute("statusMessage") + " (" + rs.getAttribute("statusCode") + ")");
        }
        return rs;
    }
}
