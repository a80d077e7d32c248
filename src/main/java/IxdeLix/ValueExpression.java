package IxdeLix;

// A literal or @parameter of a condition; text and value hold the same (unquoted) text: QueryFieldResolver
// reads text and MetadataQueryExecutor value.
public class ValueExpression {
    public String text, value;
    public ValueType type;

    public ValueExpression(String text, ValueType type) {
        this.text = text;
        this.value = text;
        this.type = type;
    }

    public boolean isParameter() {
        return text.startsWith("@") || text.equals("?");
    }
}
