package IxdeLix;

public class CompoundCriteria extends CriteriaNode {
    public CriteriaNode left, right;
    public LogicalOperator operator;

    public CompoundCriteria(CriteriaNode left, LogicalOperator operator, CriteriaNode right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Object evaluate(Object context) {
        boolean l = !Boolean.FALSE.equals(left.evaluate(context));
        boolean r = !Boolean.FALSE.equals(right.evaluate(context));
        return operator == LogicalOperator.And ? l && r : l || r;
    }
}
