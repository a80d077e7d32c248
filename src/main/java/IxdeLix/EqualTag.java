package IxdeLix;

/** rsb:equal(s) */
class EqualTag extends ParentTag {
	EqualTag(XmlElement node) {
		super(node);
	}
}
