package IxdeLix;

class CompositeSerializer extends AsnElement {
    StringField firstSection = new StringField();
    IdentifierField secondSection = new IdentifierField();
    ValueField thirdSection = new ValueField();

    public CompositeSerializer() {
        tag = 0x30;
    }

    @Override
    public void encodeTo(AsnBuffer output) throws CodecException {
        AsnBuffer inner = new AsnBuffer();
        firstSection.encodeTo(inner);
        secondSection.encodeTo(inner);
        thirdSection.encodeTo(inner);
        inner.wrap(this.tag);
        output.add(inner.getBytes(), inner.getOffset(),
                 inner.getLength(), inner.getEnd());
    }

    @Override
    public void decodeFrom(AsnBuffer input) throws CodecException {
        AsnBuffer inner = input.readElement();
        verifyExactTag(inner);
        firstSection.decodeFrom(inner);
        secondSection.decodeFrom(inner);
        thirdSection.decodeFrom(inner);
        inner.checkEnd();
    }
}
