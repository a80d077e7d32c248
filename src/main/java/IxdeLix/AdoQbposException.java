package IxdeLix;

public class AdoQbposException extends Exception {
    protected String name = "";
    protected String details = "";

    public AdoQbposException(String name, String message) {
        super(message);
        this.name = name == null ? "" : name;
    }

    public AdoQbposException(String name, String message, String details) {
        this(name, message);
        this.details = details == null ? "" : details;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }
}
