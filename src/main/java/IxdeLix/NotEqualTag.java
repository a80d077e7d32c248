package IxdeLix;

/** rsb:notequal(s) */
class NotEqualTag extends ParentTag {
	NotEqualTag(ParseContext node) {
		super(node);
	}
}
