package IxdeLix;

public class ComponentException extends RuntimeException {
    protected int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(Throwable cause) {
        super(cause instanceof ComponentException ? cause.getMessage() : CommonUtils.describe(cause), cause);
        if (cause instanceof ComponentException) {
            code = ((ComponentException) cause).getCode();
        }
    }

    public int getCode() {
        return code;
    }
}
