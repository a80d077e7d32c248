package IxdeLix;

public class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
