package IxdeLix;

/** rsb:include */
class IncludeTag extends Tag {
	IncludeTag(ParseContext node) {
		super(node);
	}
}
