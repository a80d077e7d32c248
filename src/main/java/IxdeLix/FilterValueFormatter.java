package IxdeLix;

import java.util.List;

// The value of a condition as qbposXML element text: @parameters resolved, quotes stripped, XML escaped.
public class FilterValueFormatter {
    public static String format(ComparisonCriteria c, List<Parameter> params) throws AdoQbposException {
        String v = c.value.text;
        if (c.value.isParameter()) {
            Parameter p = ParameterLookup.lookup(params, v);
            if (p == null) throw new AdoQbposException("QBPOSQueryItemImpl", "Parameter " + v + " was not found in the parameter collection.");
            v = String.valueOf(p.value);
        }
        if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1).replace("''", "'");
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
