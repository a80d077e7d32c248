package IxdeLix;

class CompositeSerializer extends AsnElement {
    AsnField firstSection = new AsnField();
    AsnField secondSection = new AsnField();
    AsnField thirdSection = new AsnField();

    public CompositeSerializer() {
        tag = 0x30;
    }

    @Override
    public void encodeTo(AsnStream output) throws DecompressException {
        AsnStream inner = new AsnStream();
        firstSection.encodeTo(inner);
        secondSection.encodeTo(inner);
        thirdSection.encodeTo(inner);
        inner.wrap(this.tag);
        output.append(inner.toBytes(), inner.getOffset(),
                 inner.getLength(), inner.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream input) throws DecompressException {
        AsnStream inner = input.readSequence();
        verifyExactTag(inner);
        firstSection.decodeFrom(inner);
        secondSection.decodeFrom(inner);
        thirdSection.decodeFrom(inner);
        inner.leaveSequence();
    }
}
