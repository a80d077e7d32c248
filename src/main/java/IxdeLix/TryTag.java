package IxdeLix;

/** rsb:try */
class TryTag extends ParentTag {
	TryTag(ParseContext node) {
		super(node);
	}
}
