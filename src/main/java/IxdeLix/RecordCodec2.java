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
    public void encodeTo(AsnStream ap) throws DecompressException {
        AsnStream localAp = new AsnStream();
        stringPart.encodeTo(localAp);
        intPart.encodeTo(localAp);
        listPart.encodeTo(localAp);
        bytesPart.encodeTo(localAp);
        localAp.wrap(tag);
        ap.append(localAp.toBytes(), localAp.getOffset(), localAp.getLength(), localAp.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream ap) throws DecompressException {
        AsnStream local = ap.readSequence();
        verifyExactTag(local);
        stringPart.decodeFrom(local);
        intPart.decodeFrom(local);
        listPart.decodeFrom(local);
        bytesPart.decodeFrom(local);
        local.leaveSequence();
    }
}
