package IxdeLix;

// A literal or @parameter of a condition, as unquoted text.
public class ValueExpression {
    public String text;
    public ValueType type;

    public ValueExpression(String text, ValueType type) {
        this.text = text;
        this.type = type;
    }

    public boolean isParameter() {
        return text.startsWith("@") || text.equals("?");
    }
}
