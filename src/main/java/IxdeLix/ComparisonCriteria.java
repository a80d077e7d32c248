package IxdeLix;

import java.math.BigDecimal;

// column operator value; operator is one of =, <>, <, >, <=, >=, LIKE, NOT LIKE, IS, IS NOT.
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
        String left = column.kind == ColumnKind.Constant ? column.text : null;
        if (column.kind == ColumnKind.Column && context instanceof ColumnSpec) {
            left = ((ColumnSpec) context).getValue(column.name);
        }
        if (value.isParameter() || column.kind == ColumnKind.Formula) {
            return Boolean.TRUE;
        }
        if (operator.startsWith("IS")) {
            return (left == null) == operator.equals("IS");
        }
        if (left == null) {
            return column.kind == ColumnKind.Constant ? Boolean.FALSE : Boolean.TRUE;
        }
        if (operator.endsWith("LIKE")) {
            String regex = ("\\Q" + value.value.toLowerCase() + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
            return left.toLowerCase().matches(regex) != operator.startsWith("NOT");
        }
        int c;
        try {
            c = new BigDecimal(left.trim()).compareTo(new BigDecimal(value.value.trim()));
        } catch (NumberFormatException e) {
            c = left.compareToIgnoreCase(value.value);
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
