package IxdeLix;

/** rsb:catch */
class CatchTag extends ParentTag {
	CatchTag(ParseContext node) {
		super(node);
	}
}
