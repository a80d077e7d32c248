package IxdeLix;

class ApiException extends AdoQbposException {
    public ApiException(String name, String message) {
        super(name, message);
    }

    public ApiException(String name, String message, String details) {
        super(name, message, details);
    }

    public ApiException(AdoQbposException other) {
        super(other.getName(), other.getMessage(), other.getDetails());
    }
}
