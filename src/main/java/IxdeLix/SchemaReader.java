package IxdeLix;

/**
 * Reads a schema document ($metadata) element by element, keeping the path of the current element.
 */
class SchemaReader extends XmlDocument {
	String getXPath() {
		return currentPath;
	}

	/** Moves to the element at the path if there is one. */
	boolean moveTo(String path) {
		if (!pathExists(path)) {
			return false;
		}
		selectPath(path);
		return true;
	}
}
