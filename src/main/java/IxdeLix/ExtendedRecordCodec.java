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
    public void encodeTo(AsnStream out) throws DecompressException {
        AsnStream content = new AsnStream();
        stringPart.encodeTo(content);
        identifierPart.encodeTo(content);
        valuePart.encodeTo(content);
        if (flagPart.isOptional()) {
            flagPart.setTag(0xA0);
            flagPart.encodeTo(content);
        }
        content.wrap(tag);
        out.append(content.toBytes(), content.getOffset(), content.getLength(), content.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream in) throws DecompressException {
        AsnStream sequence = in.readSequence();
        verifyExactTag(sequence);
        stringPart.decodeFrom(sequence);
        identifierPart.decodeFrom(sequence);
        valuePart.decodeFrom(sequence);
        if (sequence.peekTag() == 0xA0) {
            flagPart.setOptional(true);
            flagPart.decodeFrom(sequence);
        } else {
            flagPart.setOptional(false);
        }
        sequence.leaveSequence();
    }
}
