package IxdeLix;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

// An item (a row or an input set) over an Attributes map: lookups ignore case, a put of "name#" appends.
public class ColumnSpec {
    protected Attributes attrs = new Attributes();

    public void addAll(Attributes other) {
        attrs.merge(other);
    }

    public String getValue(String name) {
        return attrs.get(name);
    }

    public void putValue(String name, String value) {
        attrs.setValue(name, value);
    }

    public String[] getNames() {
        return attrs.map.keySet().toArray(new String[0]);
    }

    public String[] getNames(String pattern) {
        ArrayList<String> names = new ArrayList<String>();
        for (String n : attrs.map.keySet()) {
            if (Attributes.matches(pattern, n)) {
                names.add(n);
            }
        }
        return names.toArray(new String[0]);
    }

    public int getValueCount(String name) {
        Vector<String> v = attrs.values(name);
        return v == null ? 0 : v.size();
    }

    public String getValueAt(String name, int index) {
        Vector<String> v = attrs.values(name);
        return v == null || index < 0 || index >= v.size() ? null : v.get(index);
    }

    public void setValueAt(String name, String value, int index) {
        if (name == null) {
            return;
        }
        Vector<String> v = attrs.values(name);
        if (v == null) {
            v = new Vector<String>();
            attrs.map.put(Attributes.key(name), v);
        }
        while (v.size() <= index) {
            v.add("");
        }
        v.set(index, value);
    }

    public void removeValue(String pattern) {
        attrs.map.keySet().removeIf(n -> Attributes.matches(pattern, n));
    }
}
