package IxdeLix;

public class RadiansFunction extends FunctionBase implements SqlFunction {
	public String getFunctionInfo() {
		return "<rsb:info title='RADIANS ( float_expression )' desc='Returns the angle in radians of the angle in degrees.'><ns prefix=SqlMath        name=http://www.formatters.example/formatters/string /><input name='float_expression' desc='The degrees of the angle as a float expression.' required='true' /><output desc='The angle in radians.' xs:type='double'/></rsb:info>";
	}

	@Override
	public String evaluate(final String[] array) throws AdoQbposException {
		if (array.length < 1) {
			throw LicenseExceptions.functionError("RADIANS", "You must set one parameter.", new Object[0]);
		}
		final double[] array2 = new double[1];
		if (!MathFunctions.tryParseDouble(array[0], array2)) {
			MathFunctions.reportInvalidNumber("RADIANS", array[0]);
		}
		return "" + MathFunctions.toRadians(array2[0]);
	}
}
