package IxdeLix;

import java.util.ArrayList;
import java.util.List;

public class SelectStatement {
    public List<QueryColumn> columns = new ArrayList<QueryColumn>();
    public CriteriaNode where;
    public String table;
    public int limit = -1, offset = -1;
    public List<JoinInfo> joins = new ArrayList<JoinInfo>();
    String sql = "";

    public String toSql() {
        return sql;
    }
}
