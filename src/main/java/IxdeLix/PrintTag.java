package IxdeLix;

/** rsb:print */
class PrintTag extends Tag {
	PrintTag(ParseContext node) {
		super(node);
	}
}
