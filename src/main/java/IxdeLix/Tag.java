package IxdeLix;

/**
 * A script tag made from an rsb: element of a parsed script.
 */
public class Tag {
	XmlElement node;

	Tag(XmlElement node) {
		this.node = node;
	}
}
