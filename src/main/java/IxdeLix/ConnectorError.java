package IxdeLix;

public class ConnectorError extends AdoQbposException {
    public ConnectorError(String message) {
        super("", message);
    }

    public ConnectorError(Throwable cause) {
        super(cause instanceof AdoQbposException ? ((AdoQbposException) cause).getName() : "", CommonUtils.describe(cause));
        initCause(cause);
    }
}
