package IxdeLix;

// A value as an SQL literal: strings quoted with ' doubled, numbers bare.
public class SqlValueFormatter {
    public static String format(ValueExpression v) {
        if (v.type == ValueType.Number) return v.text;
        return "'" + v.text.replace("'", "''") + "'";
    }
}
