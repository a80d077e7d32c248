package IxdeLix;

/** rsb:setc */
class SetConstTag extends Tag {
	SetConstTag(XmlElement node) {
		super(node);
	}
}
