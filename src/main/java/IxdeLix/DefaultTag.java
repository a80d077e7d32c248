package IxdeLix;

/** rsb:default */
class DefaultTag extends ParentTag {
	DefaultTag(XmlElement node) {
		super(node);
	}
}
