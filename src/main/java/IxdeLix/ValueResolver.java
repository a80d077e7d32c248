package IxdeLix;

import java.util.List;

// Gives the template values (keys) of a query.
public abstract class ValueResolver {
    public abstract List<String> getKeys();

    public abstract String resolve(String key, QueryRequest request) throws AdoQbposException;
}
