package IxdeLix;

import java.util.ArrayList;
import java.util.List;

public class QueryClause {
    public List<OrderByItem> orderByItems = new ArrayList<OrderByItem>();
    public List<ValueExpression> groupByItems = new ArrayList<ValueExpression>();
}
