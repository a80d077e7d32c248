package IxdeLix;

/** rsb:notequal(s) */
class NotEqualTag extends ParentTag {
	NotEqualTag(XmlElement node) {
		super(node);
	}
}
