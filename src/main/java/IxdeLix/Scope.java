package IxdeLix;

// A ColumnSpec over a given Attributes map, with the prefix used for path resolution.
public class Scope extends ColumnSpec {
    protected String prefix = "";

    public Scope(Attributes values) {
        attrs = values == null ? new Attributes() : values;
    }

    public Attributes getAttributes() {
        return attrs;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
