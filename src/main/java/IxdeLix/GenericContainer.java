/*
 * Builds an ObjectPair from a key and value through its constructor.
 */
package IxdeLix;

public class GenericContainer extends ObjectPair
{
	public GenericContainer(Object key, Object value)
    {
        super(key, value);
    }
}
