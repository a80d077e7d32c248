package IxdeLix;

public class MetadataReaderFactory {
    // A reader limited to the table and columns of a schema query (execute() parses it).
    public static MetadataReader createForQuery(String sql, OperationContext context) throws Exception {
        return new MetadataReader(sql);
    }

    public static MetadataReader createDefault(OperationContext context) throws Exception {
        return new MetadataReader(null);
    }
}
