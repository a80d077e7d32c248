package IxdeLix;

import java.util.ArrayList;
import java.util.List;

public class FormulaColumn extends QueryColumn {
    private final List<QueryColumn> arguments = new ArrayList<QueryColumn>();

    public FormulaColumn(String name, String text) {
        super(name, text, "", ColumnKind.Formula);
    }

    public List<QueryColumn> getArguments() {
        return arguments;
    }
}
