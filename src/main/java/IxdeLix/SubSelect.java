package IxdeLix;

// The target table of an INSERT/UPSERT/UPDATE/DELETE (or a FROM subquery) and the SELECT that feeds or finds its rows.
public class SubSelect {
    public String tableName;
    private SelectStatement selectModel;

    public SubSelect(String tableName, SelectStatement selectModel) {
        this.tableName = tableName;
        this.selectModel = selectModel;
    }

    public SelectStatement getSelectModel() {
        return selectModel;
    }
}
