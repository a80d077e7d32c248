package IxdeLix;

import java.sql.SQLException;

public class DriverSQLException extends SQLException {
    public DriverSQLException(String message) {
        super(message);
    }

    public DriverSQLException(int code, String message) {
        super(message, null, code);
    }
}
