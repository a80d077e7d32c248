package IxdeLix;

import java.sql.SQLException;

public class DriverSQLException extends SQLException {
    public DriverSQLException(String m) {
        super(m);
    }

    public DriverSQLException(int code, String m) {
        super(m, null, code);
    }
}
