package IxdeLix;

class RecordCodec2 extends AsnElement {
    AsnField stringPart;
    AsnField intPart;
    AsnField    listPart;
    AsnField bytesPart;

    public RecordCodec2() {
        stringPart = new AsnField();
        intPart    = new AsnField();
        listPart   = new AsnField();
        bytesPart  = new AsnField();

        tag = 0x30;
        bytesPart.tag = 0xA0;
    }

    @Override
    public void encodeTo(AsnStream out) throws ComponentException {
        AsnStream content = new AsnStream();
        stringPart.encodeTo(content);
        intPart.encodeTo(content);
        listPart.encodeTo(content);
        bytesPart.encodeTo(content);
        content.wrap(tag);
        out.append(content.toBytes(), content.getOffset(), content.getLength(), content.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream in) throws ComponentException {
        AsnStream sequence = in.readSequence();
        verifyExactTag(sequence);
        stringPart.decodeFrom(sequence);
        intPart.decodeFrom(sequence);
        listPart.decodeFrom(sequence);
        bytesPart.decodeFrom(sequence);
        sequence.leaveSequence();
    }
}
