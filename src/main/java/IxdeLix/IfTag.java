package IxdeLix;

/** rsb:if */
class IfTag extends ParentTag {
	IfTag(ParseContext node) {
		super(node);
	}
}
