package IxdeLix;

public class ObjectPair2 extends ObjectPair {
    public ObjectPair2(Object key, Object value) {
        super(key, value);
    }
}
