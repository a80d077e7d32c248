package IxdeLix;

/** rsb:enum */
class EnumTag extends ParentTag {
	EnumTag(XmlElement node) {
		super(node);
	}
}
