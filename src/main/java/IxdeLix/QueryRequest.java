package IxdeLix;

import java.util.List;

// A parsed query with the table's column specs (read as columns and as columnSpecs) and its parameters.
public class QueryRequest {
    public List<ColumnSpec> columns, columnSpecs;
    public QueryModel model;
    public List<Parameter> parameters;
    public QueryContext context = new QueryContext();

    public QueryRequest(QueryModel model, List<ColumnSpec> columns, List<Parameter> parameters) {
        this.model = model;
        this.columns = columns;
        this.columnSpecs = columns;
        this.parameters = parameters;
    }
}
