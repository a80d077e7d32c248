package IxdeLix;

/** rsb:set */
class SetTag extends Tag {
	SetTag(ParseContext node) {
		super(node);
	}
}
