package IxdeLix;

/** rsb:check */
class CheckTag extends ParentTag {
	CheckTag(ParseContext node) {
		super(node);
	}
}
