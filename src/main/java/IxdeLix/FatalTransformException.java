package IxdeLix;

public class FatalTransformException extends AdoQbposException {
    public FatalTransformException(String code, String message) {
        super(code, message);
    }
}
