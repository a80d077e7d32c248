package IxdeLix;

/**
 * rsb:call, or rsb:push with an op attribute (an operator call).
 */
class CallTag extends ParentTag {
	boolean operator;

	CallTag(ParseContext node) {
		super(node);
	}

	void setOperator(boolean operator) {
		this.operator = operator;
	}
}
