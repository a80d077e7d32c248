package IxdeLix;

public class MetadataReaderFactory {
    // A reader limited to the table and columns of a schema query (execute() parses it).
    public static MetadataReader createForQuery(String sql, RequestContext2 context) throws Exception {
        return new MetadataReader(sql);
    }

    public static MetadataReader createDefault(RequestContext2 context) throws Exception {
        return new MetadataReader(null);
    }
}
