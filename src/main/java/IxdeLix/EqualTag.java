package IxdeLix;

/** rsb:equal(s) */
class EqualTag extends ParentTag {
	EqualTag(ParseContext node) {
		super(node);
	}
}
