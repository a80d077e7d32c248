package IxdeLix;

class StringValueCollector extends TextCollectorBase{
	
	StringValueCollector (Object context, String type, String prefix, String message, String format, int first, int second, int third) {
		super(context, type, prefix, message, format, first, second, third);
	}
	
	@Override
	public void addText(String value) {
		texts.add(new CollectedValue(value));
	}	
	
}
