package IxdeLix;

class ParamSpec {
	public String name, description, required, type, defaultValue;
}
