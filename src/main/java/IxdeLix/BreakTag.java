package IxdeLix;

/** rsb:break */
class BreakTag extends Tag {
	BreakTag(ParseContext node) {
		super(node);
	}
}
