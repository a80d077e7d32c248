/*
 * Implements a RADIANS SQL function. getFunctionInfo returns a descriptor with one float input and
 * a double output, and evaluate converts the first argument from degrees to radians, returning the
 * result as a string.
 */
package IxdeLix;

public class RadiansFunction extends FunctionBase implements SqlFunction {
	public String getFunctionInfo() {
		return "<rsb:info title='RADIANS ( float_expression )' desc='Returns the angle in radians of the angle in degrees.'><ns prefix=SqlMath        name=http://www.formatters.example/formatters/string /><input name='float_expression' desc='The degrees of the angle as a float expression.' required='true' /><output desc='The angle in radians.' xs:type='double'/></rsb:info>";
	}

	@Override
	public String evaluate(final String[] args) throws AdoQbposException {
		if (args.length < 1) {
			throw LicenseExceptions.functionError("RADIANS", "You must set one parameter.", new Object[0]);
		}
		final double[] degrees = new double[1];
		// The one-element array receives the parsed value; arguments after the first are ignored.
		if (!MathFunctions.tryParseDouble(args[0], degrees)) {
			MathFunctions.reportInvalidNumber("RADIANS", args[0]);
		}
		return "" + MathFunctions.toRadians(degrees[0]);
	}
}
