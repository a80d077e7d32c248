package IxdeLix;

public class ObjectPair2 extends ObjectPair {
    public ObjectPair2(Object o, Object o1) {
        super(o, o1);
    }
}
