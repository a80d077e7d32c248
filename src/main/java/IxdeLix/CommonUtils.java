package IxdeLix;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

// Static text, number, URL, XML and error-text helpers.
public class CommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String defaultIfEmpty(String s, String d) {
        return isEmpty(s) ? d : s;
    }

    public static String defaultIfNull(String s, String d) {
        return s == null ? d : s;
    }

    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int d) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return d;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean toBoolean(String s) {
        return toBoolean(s, false);
    }

    public static boolean toBoolean(String s, boolean d) {
        if (s == null) {
            return d;
        }
        s = s.trim().toLowerCase();
        if (s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("no") || s.equals("off") || s.equals("0")) {
            return false;
        }
        return d;
    }

    public static String intToString(int i) {
        return Integer.toString(i);
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    public static String asString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static String formatNumber(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    public static String describe(Throwable e) {
        if (e == null) {
            return "";
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    public static String getDetail(Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    public static String formatSource(String name) {
        return "rsb:" + name;
    }

    public static String getSourceName(Object o) {
        return o.getClass().getSimpleName();
    }

    public static String formatMessage(String template, String[] args) {
        return MessageFormat.format(template, args);
    }

    public static String urlEncode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public static String toLogString(String s) {
        return s == null ? "" : s;
    }

    public static String normalizeUrl(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        int end = s.indexOf('?');
        if (end >= 0) {
            s = s.substring(0, end);
        }
        int host = s.indexOf("://");
        int path = s.indexOf('/', host < 0 ? 0 : host + 3);
        return path < 0 ? s.toLowerCase() : s.substring(0, path).toLowerCase() + s.substring(path);
    }

    public static String toFormData(Attributes a) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, java.util.Vector<String>> e : a.map.entrySet()) {
            for (String v : e.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(v));
            }
        }
        return sb.toString();
    }

    public static void parsePath(String path, Attributes into, String[] nameOut) throws AdoQbposException {
        if (path == null) {
            path = "";
        }
        int q = path.indexOf('?');
        if (nameOut != null) {
            nameOut[0] = q < 0 ? path : path.substring(0, q);
        }
        if (q < 0) {
            return;
        }
        try {
            for (String pair : path.substring(q + 1).split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String n = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.setValue(n, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            throw new AdoQbposException("rsb:path", "Invalid path '" + path + "': " + describe(e));
        }
    }

    public static String getNodeName(CommandInterface node) {
        return node.getClass().getSimpleName();
    }

    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    public static String[] split(String s, String sep) {
        ArrayList<String> parts = new ArrayList<String>();
        for (String p : split(s, true, sep)) {
            if (p.length() > 0) {
                parts.add(p);
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String[] split(String s, boolean trim, String sep) {
        if (isEmpty(s)) {
            return new String[0];
        }
        String[] parts = s.split(java.util.regex.Pattern.quote(sep), -1);
        for (int i = 0; trim && i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    public static String decode(byte[] b, String charset) {
        if (b == null) {
            return "";
        }
        try {
            return new String(b, Charset.forName(charset));
        } catch (Exception e) {
            return new String(b, StandardCharsets.UTF_8);
        }
    }

    // .NET XmlConvert.DecodeName: "_xHHHH_" stands for the character HHHH.
    public static String decodeName(String s) {
        if (s == null || s.indexOf("_x") < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            int len = s.startsWith("_x", i) ? hexRun(s, i + 2) : 0;
            if ((len == 4 || len == 8) && i + 2 + len < s.length() && s.charAt(i + 2 + len) == '_') {
                sb.appendCodePoint((int) Long.parseLong(s.substring(i + 2, i + 2 + len), 16));
                i += len + 3;
            } else {
                sb.append(s.charAt(i++));
            }
        }
        return sb.toString();
    }

    private static int hexRun(String s, int i) {
        int n = 0;
        while (i + n < s.length() && n < 8 && Character.digit(s.charAt(i + n), 16) >= 0) {
            n++;
        }
        return n >= 8 ? 8 : n >= 4 ? 4 : n;
    }

    public static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String formatDate(String value, String pattern) {
        TemporalAccessor t = parseDate(value);
        return t == null ? value : DateTimeFormatter.ofPattern(pattern).format(t);
    }

    private static TemporalAccessor parseDate(String value) {
        if (isEmpty(value)) {
            return null;
        }
        String v = value.trim();
        DateTimeFormatter[] local = { DateTimeFormatter.ISO_LOCAL_DATE_TIME, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
                DateTimeFormatter.ofPattern("M/d/yyyy H:mm:ss"), DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a") };
        try {
            return OffsetDateTime.parse(v);
        } catch (Exception e) {
        }
        for (DateTimeFormatter f : local) {
            try {
                return LocalDateTime.parse(v, f);
            } catch (Exception e) {
            }
        }
        for (String p : new String[] { "yyyy-MM-dd", "M/d/yyyy" }) {
            try {
                return LocalDate.parse(v, DateTimeFormatter.ofPattern(p));
            } catch (Exception e) {
            }
        }
        return null;
    }

    // Compares a filter value (or the @parameter it names) with a field value: numbers, then dates, then text.
    public static int compare(String value, String field, Hashtable params) throws AdoQbposException {
        if (value != null && value.startsWith("@") && params != null) {
            Object p = params.containsKey(value) ? params.get(value) : params.get(value.substring(1));
            if (p == null) {
                throw new AdoQbposException("filter", "Parameter " + value + " was not found in the parameter collection.");
            }
            value = String.valueOf(p);
        }
        value = value == null ? "" : value.trim();
        field = field == null ? "" : field.trim();
        try {
            return Integer.signum(Double.compare(Double.parseDouble(value), Double.parseDouble(field)));
        } catch (NumberFormatException e) {
        }
        TemporalAccessor a = parseDate(value), b = parseDate(field);
        if (a != null && b != null && a.getClass() == b.getClass()) {
            return Integer.signum(((Comparable) a).compareTo(b));
        }
        return Integer.signum(value.compareTo(field));
    }

    public static int getSetting(OperationContext ctx, String name, String source) throws AdoQbposException {
        String v = ctx.get(name);
        if (isEmpty(v)) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new AdoQbposException(source, "Invalid value for setting " + name + ": " + v);
        }
    }
}
