package IxdeLix;

/**
 * An element of a CSDL schema; qualifies type names with its schema's namespace (or resolves the schema's alias).
 */
class SchemaElement {
	private String namespace = "";
	private String alias = "";

	SchemaElement(String name, SchemaReader reader) {
		String path = reader.getXPath();
		int start = path.indexOf("/Schema[");
		if (start >= 0) {
			reader.selectPath(path.substring(0, path.indexOf(']', start) + 1));
			namespace = reader.getAttribute("Namespace");
			alias = reader.getAttribute("Alias");
			reader.selectPath(path);
		}
	}

	String qualify(String typeName) {
		if (alias.length() > 0 && typeName.startsWith(alias + ".")) {
			return namespace + typeName.substring(alias.length());
		}
		if (typeName.indexOf('.') < 0 && namespace.length() > 0) {
			return namespace + "." + typeName;
		}
		return typeName;
	}
}
