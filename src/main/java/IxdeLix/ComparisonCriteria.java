package IxdeLix;

import java.math.BigDecimal;

// column operator value; operator is one of =, <>, <, >, <=, >=, LIKE, NOT LIKE.
public class ComparisonCriteria extends CriteriaNode {
    public QueryColumn column;
    public String operator;
    public ValueExpression value;

    public ComparisonCriteria(QueryColumn column, String operator, ValueExpression value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public Object evaluate(Object context) {
        if (column.kind != ColumnKind.Constant || value.isParameter()) {
            return Boolean.TRUE;
        }
        String left = column.text;
        if (operator.endsWith("LIKE")) {
            return TextMatcher.matches(left, value.text) != operator.startsWith("NOT");
        }
        int c;
        try {
            c = new BigDecimal(left.trim()).compareTo(new BigDecimal(value.text.trim()));
        } catch (NumberFormatException e) {
            c = left.compareToIgnoreCase(value.text);
        }
        switch (operator) {
            case "=": return c == 0;
            case "<>": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            default: return c >= 0;
        }
    }
}
