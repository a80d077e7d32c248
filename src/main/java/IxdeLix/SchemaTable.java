package IxdeLix;

// A table whose schema is read through a MetadataReader.
public class SchemaTable {
    private MetadataReader reader;

    public void setReader(MetadataReader r) {
        reader = r;
    }
}
