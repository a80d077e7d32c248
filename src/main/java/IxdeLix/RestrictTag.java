package IxdeLix;

/** rsb:restrict */
class RestrictTag extends Tag {
	RestrictTag(ParseContext node) {
		super(node);
	}
}
