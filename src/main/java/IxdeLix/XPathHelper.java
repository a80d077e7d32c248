/*
 * Reads element text from an XmlDocument by path and returns "" when the path is missing or
 * selection fails. getValueAt and getValueRelative build a full path and then call getValue.
 * formatIndexed and formatArgs fill '%' placeholders, and parseInt is a lenient integer parser.
 */
package IxdeLix;

class XPathHelper {

    public String getValue(XmlDocument document, String path) {
        if (document.pathExists(path)) {
            try {
                // Selecting the path moves the document's current element, so later relative reads
                // start from here.
                document.selectPath(path);
                return document.getText();
            }
            catch (ComponentException ex) {
                return "";
            }
        }

        return "";
    }

    public String getValueAt(XmlDocument document, String path, int index) {
        // The index is zero-based and becomes one-based in the path: format "/r/i[%d]" with index
        // 0 gives "/r/i[1]".
        return getValue(document, formatIndexed(path, new int[] {index + 1}));
    }

    public String getValueRelative(XmlDocument document, String parent, String path) {
        StringBuffer fullPath = new StringBuffer();

        if (parent.length() == 0) {
            try {
                // An empty parent means the root element, e.g. root "Resp" and path "/Item" give
                // "/Resp/Item"; path is appended as is, so it must begin with "/".
                document.selectPath("/");
            }
            catch (ComponentException ex) {
                return "";
            }
            fullPath.append("/");
            fullPath.append(document.getElementName());
        }
        else {
            fullPath.append(parent);
        }

        fullPath.append(path);

        return getValue(document, fullPath.toString());
    }

    public static String formatIndexed(String format, int[] index) {
        String[] params = new String[index.length];
        for (int i = 0; i < index.length; i++) {
            params[i] = "" + (index[i]);
        }
        return formatArgs(format, params);
    }

    public static String formatArgs(String format, String[] args) {
        String formatString = "";
        int argIndex = 0;
        for (int i = 0; i < format.length(); i++) {
            if (format.charAt(i) == '%') {
                if (argIndex < args.length) {
                    formatString += args[argIndex];
                }
                // The character after '%' is skipped, and placeholders beyond the arguments
                // produce nothing: "%a-%b" with ["1"] gives "1-".
                i++;
                argIndex++;
            }
            else {
                formatString += format.charAt(i);
            }
        }

        return formatString;
    }

    public int parseInt(String str) {
        if ((str == null) || (str.length() == 0)) {
            return 0;
        }
        // A leading '-' sets the sign, and digits are read until the first non-digit: "-12ab"
        // gives -12, and null or "" gives 0.
        int ret = 0, sign = 1, k = -1;
        if ('-' == str.charAt(0)) {
            sign = -1;
            k++;
        }
        for (int i = k + 1; i < str.length(); i++) {
            if ((str.charAt(i) < '0') || (str.charAt(i) > '9')) {
                return sign * ret;
            }

            // Values beyond the int range wrap around, following Java int arithmetic.
            ret = (ret * 10) + (str.charAt(i) - '0');
        }

        return (sign * ret);
    }

}
