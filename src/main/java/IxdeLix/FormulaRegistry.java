package IxdeLix;

// The formulas the data source computes itself; QuickBooks POS computes none, so the driver computes every
// formula from its argument columns.
public class FormulaRegistry {
    public boolean isInline(FormulaColumn c) {
        return false;
    }
}
