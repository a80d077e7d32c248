package IxdeLix;

public interface RowHandler {
    void processResponse(ColumnSpec item) throws AdoQbposException;
}
