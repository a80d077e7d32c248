package IxdeLix;

public class ParseException extends AdoQbposException {
    public ParseException(String code, String message, XmlElement node) {
        super(code, message);
    }
}
