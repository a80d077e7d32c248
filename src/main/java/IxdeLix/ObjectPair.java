package IxdeLix;

public class ObjectPair {
	public Object key;
	public Object value;

	public ObjectPair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}
}
