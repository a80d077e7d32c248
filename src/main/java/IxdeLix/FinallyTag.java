package IxdeLix;

/** rsb:finally */
class FinallyTag extends ParentTag {
	FinallyTag(ParseContext node) {
		super(node);
	}
}
