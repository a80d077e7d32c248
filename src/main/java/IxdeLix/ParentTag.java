package IxdeLix;

import java.util.Vector;

/**
 * A script tag whose body holds other tags; the elements of its child tags join it in order.
 */
class ParentTag extends Tag {
	Vector children = new Vector();

	ParentTag(XmlElement node) {
		super(node);
	}

	void addChild(XmlElement child) {
		children.add(child);
	}
}
