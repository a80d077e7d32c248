package IxdeLix;

// A node of a WHERE tree. evaluate gives Boolean.FALSE only when the condition is false whatever the row:
// only conditions between constants are decided.
public abstract class CriteriaNode {
    public abstract Object evaluate(Object context);
}
