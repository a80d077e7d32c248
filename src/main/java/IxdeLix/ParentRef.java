package IxdeLix;

// The query a FROM (SELECT ...) refers to.
public class ParentRef {
    public QueryModel model;

    public ParentRef(QueryModel model) {
        this.model = model;
    }
}
