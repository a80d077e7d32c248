package IxdeLix;

/**
 * A scalar function of the SQL engine.
 */
interface SqlFunction {
	String evaluate(String[] args) throws AdoQbposException;

	String getFunctionInfo();
}
