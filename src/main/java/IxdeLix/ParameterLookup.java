package IxdeLix;

import java.util.List;

public class ParameterLookup {
    // The parameter of that name, given with or without its @.
    public static Parameter lookup(List<Parameter> params, String name) {
        if (params == null || name == null) return null;
        for (Parameter p : params) {
            if (p.name != null && bare(p.name).equalsIgnoreCase(bare(name))) return p;
        }
        return null;
    }

    // The value of a "column = value" condition reachable through ANDs.
    public static ValueExpression findCondition(CriteriaNode where, String column) {
        if (where instanceof CompoundCriteria) {
            CompoundCriteria cc = (CompoundCriteria) where;
            if (cc.operator != LogicalOperator.And) return null;
            ValueExpression v = findCondition(cc.left, column);
            return v != null ? v : findCondition(cc.right, column);
        }
        if (where instanceof ComparisonCriteria) {
            ComparisonCriteria c = (ComparisonCriteria) where;
            if (c.operator.equals("=") && c.column.name.equalsIgnoreCase(column)) return c.value;
        }
        return null;
    }

    private static String bare(String name) {
        return name.startsWith("@") ? name.substring(1) : name;
    }
}
