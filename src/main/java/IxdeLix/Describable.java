package IxdeLix;

public interface Describable {
    void processResponse(ColumnSpec item) throws AdoQbposException;
}
