package IxdeLix;

class StringValueCollector extends TextCollectorBase{
	
	StringValueCollector (Object connection, String table, String schema, String param, String param2, int param3, int param4, int param5) {
		super(connection, table, schema, param, param2, param3, param4, param5);
	}
	
	@Override
	public void addText(String value) {
		texts.add(new CollectedValue(value));
	}	
	
}
