// Stands in for QuickBooks Point of Sale's qbposXML request processor (QBPOSXMLRP, a Windows COM server
// reached through a connector): a loopback HTTP endpoint with an in-memory store that answers the
// XxxQueryRq (leaf, XxxFilter and XxxRangeFilter filters, MaxReturned, iterators), XxxAddRq, XxxModRq and
// ListDelRq/TxnDelRq requests posted to it, for any entity name, in qbposXML (or qbXML) response shapes.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class QbposStandin {
    private final Map<String, List<Element>> store = new LinkedHashMap<>();
    private final Map<String, List<Element>> iterators = new HashMap<>();
    private final Document data;
    private HttpServer server;
    private int seq = 1000;

    public QbposStandin() throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    // Starts on 127.0.0.1 (port 0 = any free port); the connector URL is getUrl().
    public static QbposStandin start(int port) throws Exception {
        QbposStandin s = new QbposStandin();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", ex -> {
            byte[] out;
            int status = 200;
            try {
                out = s.process(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        s.server.start();
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qbposxml";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        QbposStandin s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8019);
        System.out.println("qbposXML stand-in listening at " + s.getUrl());
    }

    synchronized String process(String xml) throws Exception {
        Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Document res = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = req.getDocumentElement();
        Element msgsRq = first(root);
        Element msgsRs = res.createElement(msgsRq.getTagName().replaceAll("Rq$", "Rs"));
        res.appendChild(res.createElement(root.getTagName())).appendChild(msgsRs);
        for (Element rq = first(msgsRq); rq != null; rq = next(rq)) {
            Element rs = res.createElement(rq.getTagName().replaceAll("Rq$", "Rs"));
            if (rq.hasAttribute("requestID")) rs.setAttribute("requestID", rq.getAttribute("requestID"));
            msgsRs.appendChild(rs);
            status(rs, 0, "Info", "Status OK");
            String name = rq.getTagName();
            if (name.endsWith("QueryRq")) query(name.substring(0, name.length() - 7), rq, rs);
            else if (name.endsWith("AddRq")) add(name.substring(0, name.length() - 5), first(rq), rs);
            else if (name.endsWith("ModRq")) mod(name.substring(0, name.length() - 5), first(rq), rs);
            else if (name.equals("ListDelRq") || name.equals("TxnDelRq")) delete(rq, rs);
            else status(rs, 3, "Error", "The request " + name + " is not supported.");
        }
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(res), new StreamResult(w));
        return w.toString();
    }

    private void query(String entity, Element rq, Element rs) {
        String iterator = rq.getAttribute("iterator");
        List<Element> found = new ArrayList<>();
        if (iterator.equals("Continue") || iterator.equals("Stop")) {
            List<Element> rest = iterators.remove(rq.getAttribute("iteratorID"));
            if (rest == null) {
                status(rs, 3, "Error", "The iterator " + rq.getAttribute("iteratorID") + " is not valid.");
                return;
            }
            if (iterator.equals("Stop")) return;
            found = rest;
        } else {
            for (Element ret : store.getOrDefault(entity, new ArrayList<>())) {
                if (matches(ret, rq)) found.add(ret);
            }
        }
        Element max = child(rq, "MaxReturned");
        int n = max == null ? found.size() : Math.min(found.size(), Integer.parseInt(max.getTextContent().trim()));
        if (iterator.length() > 0) {
            String id = iterator.equals("Continue") ? rq.getAttribute("iteratorID") : "{" + (++seq) + "}";
            if (n < found.size()) iterators.put(id, new ArrayList<>(found.subList(n, found.size())));
            rs.setAttribute("iteratorRemainingCount", String.valueOf(found.size() - n));
            rs.setAttribute("iteratorID", id);
        }
        for (Element ret : found.subList(0, n)) rs.appendChild(rs.getOwnerDocument().importNode(ret, true));
        if (n == 0) status(rs, 1, "Info", "A query request did not find a matching object in QuickBooks POS");
    }

    private boolean matches(Element ret, Element rq) {
        for (Element f = first(rq); f != null; f = next(f)) {
            String tag = f.getTagName();
            if (tag.equals("MaxReturned")) continue;
            if (first(f) == null) {
                if (compare(value(ret, tag), f.getTextContent()) != 0) return false;
            } else if (tag.endsWith("RangeFilter")) {
                String field = tag.substring(0, tag.length() - 11);
                Element from = child(f, "From" + field), to = child(f, "To" + field);
                String v = value(ret, field);
                if (v == null || from != null && compare(v, from.getTextContent()) < 0 || to != null && compare(v, to.getTextContent()) > 0) return false;
            } else if (tag.endsWith("Filter")) {
                String field = tag.substring(0, tag.length() - 6);
                Element crit = first(f), val = child(f, field);
                String v = value(ret, field), match = crit.getTextContent().trim();
                if (v == null || val == null) return false;
                String s = v.toLowerCase(), t = val.getTextContent().toLowerCase();
                int c = compare(v, val.getTextContent());
                boolean ok = match.equals("StartsWith") ? s.startsWith(t) : match.equals("Contains") ? s.contains(t)
                    : match.equals("EndsWith") ? s.endsWith(t) : match.equals("GreaterThan") ? c > 0 : match.equals("LessThan") ? c < 0
                    : match.equals("GreaterThanEqual") ? c >= 0 : match.equals("LessThanEqual") ? c <= 0 : c == 0;
                if (!ok) return false;
            }
        }
        return true;
    }

    // Numbers compare as numbers, date-times as instants, everything else as text ignoring case.
    private static int compare(String a, String b) {
        if (a == null) return -1;
        a = a.trim();
        b = b.trim();
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
        }
        try {
            return OffsetDateTime.parse(a).compareTo(OffsetDateTime.parse(b));
        } catch (Exception e) {
        }
        return a.compareToIgnoreCase(b);
    }

    private void add(String entity, Element add, Element rs) {
        Element ret = data.createElement(entity + "Ret");
        append(ret, idName(entity), String.valueOf(++seq));
        String now = now();
        append(ret, "TimeCreated", now);
        append(ret, "TimeModified", now);
        merge(ret, add);
        store.computeIfAbsent(entity, k -> new ArrayList<>()).add(ret);
        rs.appendChild(rs.getOwnerDocument().importNode(ret, true));
    }

    private void mod(String entity, Element mod, Element rs) {
        String idName = child(mod, "TxnID") != null ? "TxnID" : "ListID";
        Element ret = find(entity, idName, text(mod, idName));
        if (ret == null) {
            status(rs, 3120, "Error", "Object \"" + text(mod, idName) + "\" specified in the request cannot be found.");
            return;
        }
        // line aggregates that name a TxnLineID stand for the whole line list: drop the lines they leave out
        Map<String, List<String>> named = new HashMap<>();
        for (Element f = first(mod); f != null; f = next(f)) {
            if (child(f, "TxnLineID") != null) named.computeIfAbsent(f.getTagName().replaceAll("(Add|Mod)$", "Ret"), k -> new ArrayList<>()).add(text(f, "TxnLineID"));
        }
        for (Element l = first(ret), n; l != null; l = n) {
            n = next(l);
            if (named.containsKey(l.getTagName()) && !named.get(l.getTagName()).contains(text(l, "TxnLineID"))) ret.removeChild(l);
        }
        merge(ret, mod);
        set(ret, "TimeModified", now());
        rs.appendChild(rs.getOwnerDocument().importNode(ret, true));
    }

    private void delete(Element rq, Element rs) {
        String kind = rq.getTagName().substring(0, rq.getTagName().length() - 5);
        String entity = text(rq, kind + "DelType"), idName = kind + "ID", id = text(rq, idName);
        Element ret = find(entity, idName, id);
        if (ret == null) {
            status(rs, 3120, "Error", "Object \"" + id + "\" specified in the request cannot be found.");
            return;
        }
        store.get(entity).remove(ret);
        append(rs, kind + "DelType", entity);
        append(rs, idName, id);
        append(rs, "TimeDeleted", now());
    }

    // Copies the fields of an Add/Mod into a Ret; line aggregates (XxxAdd/XxxMod) become XxxRet lines,
    // a line that names an existing TxnLineID changes that line.
    private void merge(Element ret, Element src) {
        for (Element f = first(src); f != null; f = next(f)) {
            String tag = f.getTagName();
            if (first(f) == null) {
                if (!tag.equals("EditSequence")) set(ret, tag, f.getTextContent());
                continue;
            }
            boolean isLine = tag.endsWith("Add") || tag.endsWith("Mod");
            String name = isLine ? tag.substring(0, tag.length() - 3) + "Ret" : tag;
            Element line = null;
            for (Element l = first(ret); l != null; l = next(l)) {
                if (l.getTagName().equals(name) && (!isLine || child(f, "TxnLineID") != null && text(f, "TxnLineID").equals(text(l, "TxnLineID")))) line = l;
            }
            if (line == null) {
                line = (Element) ret.appendChild(data.createElement(name));
                if (isLine) append(line, "TxnLineID", String.valueOf(++seq));
            }
            merge(line, f);
        }
    }

    private Element find(String entity, String idName, String id) {
        for (Element ret : store.getOrDefault(entity, new ArrayList<>())) {
            if (id.equals(text(ret, idName))) return ret;
        }
        return null;
    }

    private static String idName(String entity) {
        return entity.matches(".*(Order|Receipt|Voucher|Slip|Adjustment|Memo|Payment|Txn|Credit).*") ? "TxnID" : "ListID";
    }

    private static String now() {
        return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static void status(Element rs, int code, String severity, String message) {
        rs.setAttribute("statusCode", String.valueOf(code));
        rs.setAttribute("statusSeverity", severity);
        rs.setAttribute("statusMessage", message);
    }

    private static String value(Element ret, String field) {
        Element c = child(ret, field);
        return c == null ? null : c.getTextContent();
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? "" : c.getTextContent();
    }

    private static void set(Element e, String name, String value) {
        Element c = child(e, name);
        if (c == null) append(e, name, value);
        else c.setTextContent(value);
    }

    private static void append(Element e, String name, String value) {
        e.appendChild(e.getOwnerDocument().createElement(name)).setTextContent(value);
    }

    private static Element child(Element e, String name) {
        for (Element c = first(e); c != null; c = next(c)) {
            if (c.getTagName().equals(name)) return c;
        }
        return null;
    }

    private static Element first(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }

    private static Element next(Node n) {
        for (Node c = n.getNextSibling(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }
}
