package IxdeLix;

public class GenericContainer extends KeyValuePair
{
	public GenericContainer(Object key, Object value)
    {
        super(key, value);
    }
}
