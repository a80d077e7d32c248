package IxdeLix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a transform knows of its operation from the operation's rsb:info: title, namespace prefix, inputs and outputs.
 * The info is read leniently: attribute values may be unquoted and tags left open, as in <ns prefix=x name=uri >.
 */
class TransformState {
	private static final Pattern TAG = Pattern.compile("<(?:rsb:)?(info|ns|input|output)\\b([^<>]*)");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s<>]+))");

	boolean attributesMerged;
	private String name;
	private Hashtable info = new Hashtable();
	private String prefix = "";
	private Vector inputs = new Vector();
	private Vector outputs = new Vector();

	TransformState(String name) {
		this.name = name;
	}

	void setNamespaces(String infoXml) {
		Matcher tag = TAG.matcher(infoXml);
		while (tag.find()) {
			Hashtable attrs = new Hashtable();
			Matcher a = ATTRIBUTE.matcher(tag.group(2));
			while (a.find()) {
				String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
				attrs.put(a.group(1).toLowerCase(), value);
			}
			if (tag.group(1).equals("info")) {
				info = attrs;
			} else if (tag.group(1).equals("ns")) {
				prefix = value(attrs, "prefix");
			} else {
				(tag.group(1).equals("input") ? inputs : outputs).add(attrs);
			}
		}
	}

	/** Writes the info as rows: a summary row, then one row per input and output. */
	void writeInfo(RequestContext context) throws AdoQbposException {
		OperationContext out = (OperationContext) context;
		out.set("info:name", name);
		out.set("info:title", info.containsKey("title") ? value(info, "title") : name);
		out.set("info:description", value(info, "desc"));
		out.set("info:type", "summary");
		out.pushRow();
		writeParameters(out, inputs, "input");
		writeParameters(out, outputs, "output");
	}

	private static void writeParameters(OperationContext out, Vector params, String type) throws AdoQbposException {
		for (int i = 0; i < params.size(); i++) {
			Hashtable attrs = (Hashtable) params.get(i);
			for (Enumeration e = attrs.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.set("info:" + (key.equals("desc") ? "description" : key), (String) attrs.get(key));
			}
			out.set("info:type", type);
			out.pushRow();
		}
	}

	/** The attributes with the inputs' defaults filled in where they are not set. */
	Attributes resolveAttributes(Attributes attrs, RequestContext context) throws AdoQbposException {
		Attributes resolved = new Attributes();
		resolved.merge(attrs);
		for (int i = 0; i < inputs.size(); i++) {
			Hashtable input = (Hashtable) inputs.get(i);
			String inputName = value(input, "name");
			if (input.containsKey("default") && resolved.get(inputName) == null) {
				resolved.setValue(inputName, value(input, "default"));
			}
		}
		attributesMerged = true;
		return resolved;
	}

	String getPrefix() {
		return prefix;
	}

	private static String value(Hashtable attrs, String key) {
		Object v = attrs.get(key);
		return v == null ? "" : (String) v;
	}
}
