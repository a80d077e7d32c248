package IxdeLix;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

// Case-insensitive, ordered, multi-valued name/value map; a put of "name#" appends a value.
public class Attributes {
    final LinkedHashMap<String, Vector<String>> map = new LinkedHashMap<String, Vector<String>>();

    static String key(String name) {
        if (name == null) {
            return null;
        }
        name = name.toLowerCase();
        return name.endsWith("#") ? name.substring(0, name.length() - 1) : name;
    }

    Vector<String> values(String name) {
        return name == null ? null : map.get(key(name));
    }

    public String get(String name) {
        Vector<String> v = values(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String getValue(String name, boolean raw) {
        return get(name);
    }

    public void setValue(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        Vector<String> v = values(name);
        if (v == null || !name.endsWith("#")) {
            v = new Vector<String>();
            map.put(key(name), v);
        }
        v.add(value);
    }

    public void setValues(String name, Vector values) {
        if (values == null) {
            map.remove(key(name));
            return;
        }
        Vector<String> v = new Vector<String>();
        for (Object o : values) {
            v.add(String.valueOf(o));
        }
        map.put(key(name), v);
    }

    public void merge(Attributes other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, Vector<String>> e : other.map.entrySet()) {
            map.put(e.getKey(), new Vector<String>(e.getValue()));
        }
    }

    public Attributes find(String pattern, boolean copy) {
        Attributes found = new Attributes();
        for (Map.Entry<String, Vector<String>> e : map.entrySet()) {
            if (matches(pattern, e.getKey())) {
                found.map.put(e.getKey(), copy ? new Vector<String>(e.getValue()) : e.getValue());
            }
        }
        return found;
    }

    static boolean matches(String pattern, String name) {
        if (pattern == null || name == null) {
            return false;
        }
        String[] parts = key(pattern).split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = java.util.regex.Pattern.quote(parts[i]);
        }
        return name.toLowerCase().matches(String.join(".*", parts));
    }
}
