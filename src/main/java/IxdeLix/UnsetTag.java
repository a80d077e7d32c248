package IxdeLix;

/** rsb:unset */
class UnsetTag extends Tag {
	UnsetTag(ParseContext node) {
		super(node);
	}
}
