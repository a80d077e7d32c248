package IxdeLix;

class StringElement extends BerElement {

    String value = "";

    public StringElement() {
        tag = 23;
        this.setIndefinite(false);
    }

    @Override
    public void encodeTo(AsnWriter stream)
            throws StreamException {
        stream.writeTagged(StringCodec.encodeString(value), tag);
    }

    @Override
    protected void readValue() {
        value = StringCodec.decodeString(data);
        tag = parsedTag;
    }
}
