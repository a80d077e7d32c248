package IxdeLix;

/** rsb:else */
class ElseTag extends ParentTag {
	ElseTag(ParseContext node) {
		super(node);
	}
}
