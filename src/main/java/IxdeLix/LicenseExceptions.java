package IxdeLix;

import java.text.MessageFormat;

// Message formatting and the exceptions built from messages.
public class LicenseExceptions {

    public static String message(String m) {
        return m;
    }

    public static String formatMessage(String template, Object[] args) {
        return MessageFormat.format(template, args);
    }

    public static Exception create(String code, String template, Object[] args) {
        return new AdoQbposException(code, formatMessage(template, args));
    }

    public static AdoQbposException functionError(String fn, String template, Object[] args) {
        return new AdoQbposException(fn, formatMessage(template, args));
    }

    public static DriverSQLException create(int code, String message) {
        return new DriverSQLException(code, message);
    }
}
