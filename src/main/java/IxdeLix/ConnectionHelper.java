package IxdeLix;

// The connection of a POS table op is the URL of the request processor's connector: the "connectionobject"
// input, else the connection setting "URL"; when both are empty QbxmlRequest uses its default (qbpos.url).
public class ConnectionHelper {
    public static void applyConnection(OperationContext c, ColumnSpec input) throws AdoQbposException {
        if (CommonUtils.isEmpty(input.getValue("connectionobject"))) {
            input.putValue("connectionobject", getConnectionObject(c));
        }
    }

    public static String getConnectionObject(OperationContext c) {
        return CommonUtils.isEmpty(c.get("connectionobject")) ? c.get("URL") : c.get("connectionobject");
    }
}
