package IxdeLix;

/** rsb:match */
class MatchTag extends ParentTag {
	MatchTag(ParseContext node) {
		super(node);
	}
}
