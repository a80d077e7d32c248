package IxdeLix;

/** rsb:check */
class CheckTag extends ParentTag {
	CheckTag(XmlElement node) {
		super(node);
	}
}
