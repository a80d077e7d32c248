package IxdeLix;

class PrivateKeyInfoElement extends AsnElement {
    AsnField version;
    AsnField privateKeyAlgorithm;
    AsnField privateKey;
    AsnField attributes;

    public PrivateKeyInfoElement() {
        version     = new AsnField();
        privateKeyAlgorithm = new AsnField();
        privateKey      = new AsnField();
        attributes       = new AsnField();

        tag = 0x30;
        attributes.setOptional(false);
        attributes.tag = 0xA0;
    }

    @Override
    public void encodeTo(AsnStream out) throws ComponentException {
        AsnStream content = new AsnStream();
        version.encodeTo(content);
        privateKeyAlgorithm.encodeTo(content);
        privateKey.encodeTo(content);
        if (attributes.isOptional()) {
            attributes.setTag(0xA0);
            attributes.encodeTo(content);
        }
        content.wrap(tag);
        out.append(content.toBytes(), content.getOffset(), content.getLength(), content.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream in) throws ComponentException {
        AsnStream sequence = in.readSequence();
        verifyExactTag(sequence);
        version.decodeFrom(sequence);
        privateKeyAlgorithm.decodeFrom(sequence);
        privateKey.decodeFrom(sequence);
        if (sequence.peekTag() == 0xA0) {
            attributes.setOptional(true);
            attributes.decodeFrom(sequence);
        } else {
            attributes.setOptional(false);
        }
        sequence.leaveSequence();
    }
}
