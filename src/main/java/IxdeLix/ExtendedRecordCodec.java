package IxdeLix;

class ExtendedRecordCodec extends AsnElement {
    StringField stringPart;
    IdentifierField identifierPart;
    ValueField valuePart;
    OptionalField flagPart;

    public ExtendedRecordCodec() {
        stringPart     = new StringField();
        identifierPart = new IdentifierField();
        valuePart      = new ValueField();
        flagPart       = new OptionalField();

        tag = 0x30;
        flagPart.setPresent(false);
        flagPart.tag = 0xA0;
    }

    @Override
    public void encodeTo(EncodeBuffer ap) throws DecompressException {
        EncodeBuffer localAp = new EncodeBuffer();
        stringPart.encodeTo(localAp);
        identifierPart.encodeTo(localAp);
        valuePart.encodeTo(localAp);
        if (flagPart.isPresent()) {
            flagPart.setExplicitTag(0xA0);
            flagPart.encodeTo(localAp);
        }
        localAp.wrapWithTag(tag);
        ap.append(localAp.getData(), localAp.getStart(), localAp.getEnd(), localAp.getCount());
    }

    @Override
    public void decodeFrom(EncodeBuffer ap) throws DecompressException {
        EncodeBuffer local = ap.readNested();
        verifyExactTag(local);
        stringPart.decodeFrom(local);
        identifierPart.decodeFrom(local);
        valuePart.decodeFrom(local);
        if (local.peekTag() == 0xA0) {
            flagPart.setPresent(true);
            flagPart.decodeFrom(local);
        } else {
            flagPart.setPresent(false);
        }
        local.checkEnd();
    }
}
