package IxdeLix;

public interface CommandInterface {
    void execute(OperationContext context) throws AdoQbposException;

    default String describe() {
        return null;
    }
}
