package IxdeLix;

/**
 * Number helpers of the SQL math functions.
 */
class MathFunctions {
	static boolean tryParseDouble(String s, double[] out) {
		try {
			out[0] = Double.parseDouble(s.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static void reportInvalidNumber(String fn, String value) throws AdoQbposException {
		throw LicenseExceptions.functionError(fn, "The value ''{0}'' is not a valid number.", new Object[] { value });
	}

	static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}
}
