package IxdeLix;

/**
 * A template formatter: [attr | name(params)].
 */
interface AttributeFormatter {
	String format(String value, String[] params) throws AdoQbposException;

	String getDescription();
}
