package IxdeLix;

// A column, constant or formula of a query; name is the bare name, text as written, tableAlias the qualifier ("" if none).
public class QueryColumn {
    public String name, text, tableAlias = "";
    public ColumnKind kind;

    public QueryColumn(String name, String text, String tableAlias, ColumnKind kind) {
        this.name = name;
        this.text = text;
        this.tableAlias = tableAlias;
        this.kind = kind;
    }
}
