package IxdeLix;

/**
 * rsb:call, or rsb:push with an op attribute (an operator call).
 */
class CallTag extends ParentTag {
	boolean operator;

	CallTag(XmlElement node) {
		super(node);
	}

	void setOperator(boolean operator) {
		this.operator = operator;
	}
}
