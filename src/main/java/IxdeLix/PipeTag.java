package IxdeLix;

/** rsb:pipe */
class PipeTag extends ParentTag {
	PipeTag(ParseContext node) {
		super(node);
	}
}
