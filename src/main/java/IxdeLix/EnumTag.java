package IxdeLix;

/** rsb:enum */
class EnumTag extends ParentTag {
	EnumTag(ParseContext node) {
		super(node);
	}
}
