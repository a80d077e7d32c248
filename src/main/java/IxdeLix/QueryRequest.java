package IxdeLix;

import java.util.List;

// A parsed query with the table's column specs and its parameters.
public class QueryRequest {
    public List<ColumnSpec> columnSpecs;
    public QueryModel model;
    public List<Parameter> parameters;
    public QueryContext context = new QueryContext();

    public QueryRequest(QueryModel model, List<ColumnSpec> columnSpecs, List<Parameter> parameters) {
        this.model = model;
        this.columnSpecs = columnSpecs;
        this.parameters = parameters;
    }
}
