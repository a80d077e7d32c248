package IxdeLix;

/** rsb:throw */
class ThrowTag extends Tag {
	ThrowTag(ParseContext node) {
		super(node);
	}
}
