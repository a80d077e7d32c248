package IxdeLix;

class ExtendedRecordCodec extends AsnElement {
    AsnField stringPart;
    AsnField identifierPart;
    AsnField valuePart;
    AsnField flagPart;

    public ExtendedRecordCodec() {
        stringPart     = new AsnField();
        identifierPart = new AsnField();
        valuePart      = new AsnField();
        flagPart       = new AsnField();

        tag = 0x30;
        flagPart.setOptional(false);
        flagPart.tag = 0xA0;
    }

    @Override
    public void encodeTo(AsnStream ap) throws DecompressException {
        AsnStream localAp = new AsnStream();
        stringPart.encodeTo(localAp);
        identifierPart.encodeTo(localAp);
        valuePart.encodeTo(localAp);
        if (flagPart.isOptional()) {
            flagPart.setTag(0xA0);
            flagPart.encodeTo(localAp);
        }
        localAp.wrap(tag);
        ap.append(localAp.toBytes(), localAp.getOffset(), localAp.getLength(), localAp.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream ap) throws DecompressException {
        AsnStream local = ap.readSequence();
        verifyExactTag(local);
        stringPart.decodeFrom(local);
        identifierPart.decodeFrom(local);
        valuePart.decodeFrom(local);
        if (local.peekTag() == 0xA0) {
            flagPart.setOptional(true);
            flagPart.decodeFrom(local);
        } else {
            flagPart.setOptional(false);
        }
        local.leaveSequence();
    }
}
