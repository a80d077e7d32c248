package IxdeLix;

/** rsb:setm */
class SetMemberTag extends Tag {
	SetMemberTag(ParseContext node) {
		super(node);
	}
}
