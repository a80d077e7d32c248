package IxdeLix;

public interface CommandInterface {
    void execute(RequestContext2 context) throws AdoQbposException;

    default String describe() {
        return null;
    }
}
