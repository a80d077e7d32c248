package IxdeLix;

import java.math.BigInteger;

// INTEGER version element.
class VersionField extends BerElement {

    int version;

    public VersionField() {
        tag = 2;
    }

    @Override
    protected void readValue() {
        version = new BigInteger(data).intValue();
    }

    @Override
    public void encode(AsnStream out) {
        out.writeTagged(BigInteger.valueOf(version).toByteArray(), tag);
    }
}
