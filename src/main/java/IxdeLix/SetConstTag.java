package IxdeLix;

/** rsb:setc */
class SetConstTag extends Tag {
	SetConstTag(ParseContext node) {
		super(node);
	}
}
