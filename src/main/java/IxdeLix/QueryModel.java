package IxdeLix;

import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.UserVariable;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.upsert.Upsert;

// A parsed SQL statement (JSqlParser does the parsing). Identifiers may be quoted with [], "" or ``;
// unless strict, a "double-quoted" right-hand side of a condition is a string.
public class QueryModel {
    public List<QueryColumn> columns = new ArrayList<QueryColumn>();
    public QueryClause clause = new QueryClause();
    private String queryString = "";
    private String aliasedQuery = "";
    private boolean strict;
    private SelectStatement select;
    private SubSelect insertSelect, upsertSelect, updateSelect, deleteSelect, fromSelect;
    private ParentRef parentRef;

    public static QueryModel parse(String sql) throws Exception {
        return parse(sql, false);
    }

    public static QueryModel parse(String sql, boolean strict) throws Exception {
        QueryModel m = new QueryModel();
        m.queryString = sql;
        m.aliasedQuery = sql;
        m.strict = strict;
        Statement st;
        try {
            st = CCJSqlParserUtil.parse(sql, p -> p.withSquareBracketQuotation(true));
        } catch (Exception e) {
            throw new AdoQbposException("QueryModel", "Could not parse the query: " + sql, String.valueOf(e.getMessage()));
        }
        if (st instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) st;
            m.select = m.toSelect(ps);
            m.columns = m.select.columns;
            for (SelectItem<?> item : ps.getSelectItems()) {
                if (item.getAlias() == null && item.getExpression() instanceof Column) {
                    item.setAlias(new net.sf.jsqlparser.expression.Alias(((Column) item.getExpression()).getColumnName(), true));
                }
            }
            m.aliasedQuery = ps.toString();
        } else if (st instanceof Insert) {
            Insert ins = (Insert) st;
            m.insertSelect = new SubSelect(name(ins.getTable()), ins.getSelect() instanceof PlainSelect ? m.toSelect((PlainSelect) ins.getSelect()) : null);
        } else if (st instanceof Upsert) {
            Upsert ups = (Upsert) st;
            m.upsertSelect = new SubSelect(name(ups.getTable()), ups.getSelect() instanceof PlainSelect ? m.toSelect((PlainSelect) ups.getSelect()) : null);
        } else if (st instanceof Update) {
            Update up = (Update) st;
            m.updateSelect = new SubSelect(name(up.getTable()), m.rowsOf(up.getTable(), up.getWhere()));
        } else if (st instanceof Delete) {
            Delete del = (Delete) st;
            m.deleteSelect = new SubSelect(name(del.getTable()), m.rowsOf(del.getTable(), del.getWhere()));
        }
        return m;
    }

    public static QueryModel copyOf(QueryModel m) throws Exception {
        return parse(m.queryString, m.strict);
    }

    public ParentRef getParentRef() {
        return parentRef;
    }

    public String getQueryString() {
        return queryString;
    }

    // The query with every plain column given its name as alias.
    public String getAliasedQuery() {
        return aliasedQuery;
    }

    public SelectStatement getSelect() {
        return select;
    }

    public SubSelect getInsertSelect() {
        return insertSelect;
    }

    public SubSelect getUpsertSelect() {
        return upsertSelect;
    }

    public SubSelect getUpdateSelect() {
        return updateSelect;
    }

    public SubSelect getDeleteSelect() {
        return deleteSelect;
    }

    public SubSelect getFromSelect() {
        return fromSelect;
    }

    private SelectStatement rowsOf(Table table, Expression where) throws Exception {
        return toSelect((PlainSelect) CCJSqlParserUtil.parse("SELECT * FROM " + table + (where == null ? "" : " WHERE " + where),
                p -> p.withSquareBracketQuotation(true)));
    }

    private SelectStatement toSelect(PlainSelect ps) throws Exception {
        SelectStatement s = new SelectStatement();
        s.sql = ps.toString();
        for (SelectItem<?> item : ps.getSelectItems()) {
            if (!(item.getExpression() instanceof AllColumns)) {
                s.columns.add(column(item.getExpression()));
            }
        }
        if (ps.getFromItem() instanceof Table) {
            s.table = name((Table) ps.getFromItem());
        } else if (ps.getFromItem() instanceof ParenthesedSelect) {
            QueryModel inner = parse(((ParenthesedSelect) ps.getFromItem()).getPlainSelect().toString(), strict);
            parentRef = new ParentRef(inner);
            fromSelect = new SubSelect(inner.select.table, inner.select);
            s.table = inner.select.table;
        }
        if (ps.getJoins() != null) {
            for (Join j : ps.getJoins()) {
                if (j.getRightItem() instanceof Table) s.joins.add(new JoinInfo(name((Table) j.getRightItem())));
            }
        }
        s.where = criteria(ps.getWhere());
        Limit limit = ps.getLimit();
        if (limit != null && limit.getRowCount() != null) s.limit = Integer.parseInt(limit.getRowCount().toString());
        if (limit != null && limit.getOffset() != null) s.offset = Integer.parseInt(limit.getOffset().toString());
        if (ps.getOffset() != null) s.offset = Integer.parseInt(ps.getOffset().getOffset().toString());
        if (ps.getTop() != null) s.limit = Integer.parseInt(ps.getTop().getExpression().toString());
        if (ps.getOrderByElements() != null) {
            for (OrderByElement o : ps.getOrderByElements()) {
                clause.orderByItems.add(new OrderByItem(text(o.getExpression()), o.isAsc() ? SortDirection.Asc : SortDirection.Desc));
            }
        }
        if (ps.getGroupBy() != null) {
            for (Object e : ps.getGroupBy().getGroupByExpressionList()) {
                clause.groupByItems.add(new ValueExpression(text((Expression) e), ValueType.Str));
            }
        }
        return s;
    }

    private QueryColumn column(Expression e) {
        if (e instanceof Column) {
            Column c = (Column) e;
            return new QueryColumn(unquote(c.getColumnName()), text(c), c.getTable() == null || c.getTable().getName() == null ? "" : name(c.getTable()), ColumnKind.Column);
        }
        if (e instanceof Function) {
            Function f = (Function) e;
            FormulaColumn fc = new FormulaColumn(f.getName(), f.toString());
            if (f.getParameters() != null) {
                for (Object arg : f.getParameters()) {
                    if (!(arg instanceof AllColumns)) fc.getArguments().add(column((Expression) arg));
                }
            }
            return fc;
        }
        ValueExpression v = value(e);
        return new QueryColumn(v.text, v.text, "", ColumnKind.Constant);
    }

    private CriteriaNode criteria(Expression e) throws AdoQbposException {
        if (e == null) return null;
        if (e instanceof Parenthesis) return criteria(((Parenthesis) e).getExpression());
        if (e instanceof AndExpression || e instanceof OrExpression) {
            BinaryExpression b = (BinaryExpression) e;
            return new CompoundCriteria(criteria(b.getLeftExpression()), e instanceof AndExpression ? LogicalOperator.And : LogicalOperator.Or,
                    criteria(b.getRightExpression()));
        }
        if (e instanceof InExpression && ((InExpression) e).getRightExpression() instanceof ExpressionList) {
            InExpression in = (InExpression) e;
            CriteriaNode node = null;
            for (Object item : (ExpressionList<?>) in.getRightExpression()) {
                CriteriaNode c = new ComparisonCriteria(column(in.getLeftExpression()), in.isNot() ? "<>" : "=", value((Expression) item));
                node = node == null ? c : new CompoundCriteria(node, in.isNot() ? LogicalOperator.And : LogicalOperator.Or, c);
            }
            return node;
        }
        if (e instanceof LikeExpression) {
            LikeExpression l = (LikeExpression) e;
            return new ComparisonCriteria(column(l.getLeftExpression()), l.isNot() ? "NOT LIKE" : "LIKE", value(l.getRightExpression()));
        }
        if (e instanceof ComparisonOperator) {
            BinaryExpression b = (BinaryExpression) e;
            String op = b.getStringExpression().equals("!=") ? "<>" : b.getStringExpression();
            if (!(b.getLeftExpression() instanceof Column) && b.getRightExpression() instanceof Column && !quoted(b.getRightExpression())) {
                String flipped = op.replace('<', '#').replace('>', '<').replace('#', '>');
                return new ComparisonCriteria(column(b.getRightExpression()), op.equals("<>") ? op : flipped, value(b.getLeftExpression()));
            }
            return new ComparisonCriteria(column(b.getLeftExpression()), op, value(b.getRightExpression()));
        }
        throw new AdoQbposException("QueryModel", "Unsupported condition: " + e);
    }

    private ValueExpression value(Expression e) {
        if (e instanceof StringValue) return new ValueExpression(((StringValue) e).getNotExcapedValue(), ValueType.Str);
        if (e instanceof UserVariable) return new ValueExpression("@" + ((UserVariable) e).getName(), ValueType.Str);
        if (quoted(e)) {
            String s = ((Column) e).getColumnName();
            return new ValueExpression(s.substring(1, s.length() - 1).replace("\"\"", "\""), ValueType.Str);
        }
        if (e instanceof Column) return new ValueExpression(text(e), ValueType.Number);
        return new ValueExpression(e.toString(), ValueType.Number);
    }

    private boolean quoted(Expression e) {
        return !strict && e instanceof Column && ((Column) e).getTable() == null && ((Column) e).getColumnName().startsWith("\"");
    }

    private static String text(Expression e) {
        if (!(e instanceof Column)) return e.toString();
        Column c = (Column) e;
        return c.getTable() == null || c.getTable().getName() == null ? unquote(c.getColumnName()) : name(c.getTable()) + "." + unquote(c.getColumnName());
    }

    private static String name(Table t) {
        return unquote(t.getName());
    }

    static String unquote(String s) {
        if (s != null && s.length() > 1 && "[\"`".indexOf(s.charAt(0)) >= 0) return s.substring(1, s.length() - 1);
        return s;
    }
}
