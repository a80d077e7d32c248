package IxdeLix;

/** rsb:select, rsb:switch */
class SwitchTag extends ParentTag {
	SwitchTag(XmlElement node) {
		super(node);
	}
}
