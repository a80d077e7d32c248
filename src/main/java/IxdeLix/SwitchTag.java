package IxdeLix;

/** rsb:select, rsb:switch */
class SwitchTag extends ParentTag {
	SwitchTag(ParseContext node) {
		super(node);
	}
}
