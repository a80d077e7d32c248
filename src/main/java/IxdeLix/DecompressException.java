package IxdeLix;

public class DecompressException extends RuntimeException {
    protected int code;

    public DecompressException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DecompressException(String message) {
        super(message);
    }

    public DecompressException(Throwable cause) {
        super(cause instanceof DecompressException ? cause.getMessage() : CommonUtils.describe(cause), cause);
        if (cause instanceof DecompressException) {
            code = ((DecompressException) cause).getCode();
        }
    }

    public int getCode() {
        return code;
    }
}
