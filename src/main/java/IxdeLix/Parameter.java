package IxdeLix;

class Parameter {  

	public static final int PARAM_NONE = 0;
	public static final int PARAM_IN = 1;
	public static final int PARAM_OUT = 2;

	public Parameter(String n, Object v)
	{
		name = n;
		value = v;
		typeName = "String";
	}

	public String name;
	public Object value;
	public int type;	
	public String typeName;
}
