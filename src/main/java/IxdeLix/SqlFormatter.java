package IxdeLix;

// Writes a parsed single-table SELECT back in Microsoft SQL style ([identifiers], TOP n); other statements keep their text.
public class SqlFormatter {
    public static SqlFormatter defaultFormatter = new SqlFormatter();

    public String format(QueryModel m) {
        SelectStatement s = m.getSelect();
        if (s == null || !s.joins.isEmpty()) return m.getQueryString();
        StringBuilder sb = new StringBuilder("SELECT ");
        if (s.limit >= 0 && s.offset < 0) sb.append("TOP ").append(s.limit).append(' ');
        for (int i = 0; i < s.columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(column(s.columns.get(i)));
        }
        if (s.columns.isEmpty()) sb.append('*');
        sb.append(" FROM [").append(s.table).append(']');
        if (s.where != null) sb.append(" WHERE ").append(criteria(s.where));
        for (int i = 0; i < m.clause.groupByItems.size(); i++) {
            sb.append(i > 0 ? ", " : " GROUP BY ").append('[').append(m.clause.groupByItems.get(i).text).append(']');
        }
        for (int i = 0; i < m.clause.orderByItems.size(); i++) {
            OrderByItem o = m.clause.orderByItems.get(i);
            sb.append(i > 0 ? ", " : " ORDER BY ").append('[').append(o.text).append(o.direction == SortDirection.Asc ? "] ASC" : "] DESC");
        }
        if (s.offset >= 0) {
            if (m.clause.orderByItems.isEmpty()) sb.append(" ORDER BY (SELECT NULL)");
            sb.append(" OFFSET ").append(s.offset).append(" ROWS");
            if (s.limit >= 0) sb.append(" FETCH NEXT ").append(s.limit).append(" ROWS ONLY");
        }
        return sb.toString();
    }

    private String column(QueryColumn c) {
        if (c.kind == ColumnKind.Constant) return c.text;
        if (c.kind == ColumnKind.Column) return "[" + c.name + "]";
        StringBuilder sb = new StringBuilder(c.name).append('(');
        for (int i = 0; i < ((FormulaColumn) c).getArguments().size(); i++) {
            sb.append(i > 0 ? ", " : "").append(column(((FormulaColumn) c).getArguments().get(i)));
        }
        return sb.append(')').toString();
    }

    private String criteria(CriteriaNode n) {
        if (n instanceof CompoundCriteria) {
            CompoundCriteria cc = (CompoundCriteria) n;
            return "(" + criteria(cc.left) + (cc.operator == LogicalOperator.And ? " AND " : " OR ") + criteria(cc.right) + ")";
        }
        ComparisonCriteria c = (ComparisonCriteria) n;
        return column(c.column) + " " + c.operator + " " + (c.value.isParameter() ? c.value.text : SqlValueFormatter.format(c.value));
    }
}
