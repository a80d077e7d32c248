package IxdeLix;

import java.sql.Types;

/**
 * A node of an expression tree; its type is a java.sql.Types code.
 */
abstract class FunctionNode {
	private int type;

	FunctionNode(int type) {
		this.type = type;
	}

	protected abstract Object evaluate(String[] row) throws EvaluationException;

	public int getResultType() {
		return type;
	}

	public int getIndex() {
		return -1;
	}

	protected boolean isNumeric(Object o) {
		if (o instanceof Number) {
			return true;
		}
		try {
			Double.parseDouble(o.toString().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected double toNumber(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
	}

	protected boolean allowsText() {
		switch (getResultType()) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return false;
		default:
			return true;
		}
	}
}
