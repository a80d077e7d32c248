package IxdeLix;

/** rsb:first */
class FirstTag extends ParentTag {
	FirstTag(XmlElement node) {
		super(node);
	}
}
