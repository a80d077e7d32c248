package IxdeLix;

// OBJECT IDENTIFIER element; value is the dotted form.
class OidElement extends BerElement {

    String value = "";

    public OidElement() {
        tag = 6;
    }

    @Override
    protected void readValue() {
        value = AsnStream.oidToString(data);
    }

    @Override
    public void encode(AsnStream out) {
        out.writeTagged(AsnStream.oidToBytes(value), tag);
    }
}
