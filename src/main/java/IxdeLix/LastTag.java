package IxdeLix;

/** rsb:last */
class LastTag extends ParentTag {
	LastTag(ParseContext node) {
		super(node);
	}
}
