package IxdeLix;

public class QueryContext {
    public FormulaRegistry formulaRegistry = new FormulaRegistry();
}
