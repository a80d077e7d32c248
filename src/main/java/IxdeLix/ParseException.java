package IxdeLix;

public class ParseException extends AdoQbposException {
    public ParseException(String code, String message, ParseContext node) {
        super(code, message);
    }
}
