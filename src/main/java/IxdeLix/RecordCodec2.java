package IxdeLix;

class RecordCodec2 extends AsnElement {
    StringField stringPart;
    IntField intPart;
    ListField   listPart;
    OptionalField bytesPart;

    public RecordCodec2() {
        stringPart = new StringField();
        intPart    = new IntField();
        listPart   = new ListField();
        bytesPart  = new OptionalField();

        tag = 0x30;
        bytesPart.tag = 0xA0;
    }

    @Override
    public void encodeTo(EncodeBuffer ap) throws DecompressException {
        EncodeBuffer localAp = new EncodeBuffer();
        stringPart.encodeTo(localAp);
        intPart.encodeTo(localAp);
        listPart.encodeTo(localAp);
        bytesPart.encodeTo(localAp);
        localAp.wrapWithTag(tag);
        ap.append(localAp.getData(), localAp.getStart(), localAp.getEnd(), localAp.getCount());
    }

    @Override
    public void decodeFrom(EncodeBuffer ap) throws DecompressException {
        EncodeBuffer local = ap.readNested();
        verifyExactTag(local);
        stringPart.decodeFrom(local);
        intPart.decodeFrom(local);
        listPart.decodeFrom(local);
        bytesPart.decodeFrom(local);
        local.checkEnd();
    }
}
