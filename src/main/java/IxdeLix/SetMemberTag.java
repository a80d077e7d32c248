package IxdeLix;

/** rsb:setm */
class SetMemberTag extends Tag {
	SetMemberTag(XmlElement node) {
		super(node);
	}
}
