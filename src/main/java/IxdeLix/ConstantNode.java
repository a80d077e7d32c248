/*
 * A leaf node that returns its stored string for every row without reading the row, and reports a
 * fixed index.
 */
package IxdeLix;

class ConstantNode extends FunctionNode {
	private String value;
	int index;

	public ConstantNode(int index, String value, int type) {
		super(type);
		this.index = index;
		this.value = value;
	}

	@Override
	protected Object evaluate(String[] row) throws EvaluationException {
		return value;
	}

	@Override
	public int getIndex() {
		return index;
	}
}
