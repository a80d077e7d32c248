package IxdeLix;

/** rsb:continue */
class ContinueTag extends Tag {
	ContinueTag(ParseContext node) {
		super(node);
	}
}
