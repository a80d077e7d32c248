package IxdeLix;

// A node of a WHERE tree. evaluate gives Boolean.FALSE only when the condition is false for the given
// context (a ColumnSpec row, or anything else when only constants can be decided).
public abstract class CriteriaNode {
    public abstract Object evaluate(Object context);
}
