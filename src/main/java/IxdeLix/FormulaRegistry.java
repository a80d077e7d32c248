package IxdeLix;

import java.util.HashSet;
import java.util.Set;

// Names of the formulas the data source computes itself; the others are computed by the driver from their argument columns.
public class FormulaRegistry {
    public Set<String> inlineNames = new HashSet<String>();

    public boolean isInline(FormulaColumn c) {
        return inlineNames.contains(c.name.toUpperCase());
    }
}
