package IxdeLix;

import java.util.ArrayList;
import java.util.List;

// One SELECT; where/criteria/root and table/tableName are read under both names and hold the same value.
public class SelectStatement {
    public List<QueryColumn> columns = new ArrayList<QueryColumn>();
    public CriteriaNode where, criteria, root;
    public String table, tableName;
    public int limit = -1, offset = -1;
    public List<JoinInfo> joins = new ArrayList<JoinInfo>();
    String sql = "";

    public String toSql() {
        return sql;
    }
}
