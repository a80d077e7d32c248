package IxdeLix;

/** rsb:first */
class FirstTag extends ParentTag {
	FirstTag(ParseContext node) {
		super(node);
	}
}
