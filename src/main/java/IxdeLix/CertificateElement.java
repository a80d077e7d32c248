package IxdeLix;

class CertificateElement extends AsnElement {
    AsnField tbsCertificate = new AsnField();
    AsnField signatureAlgorithm = new AsnField();
    AsnField signatureValue = new AsnField();

    public CertificateElement() {
        tag = 0x30;
    }

    @Override
    public void encodeTo(AsnStream output) throws ComponentException {
        AsnStream inner = new AsnStream();
        tbsCertificate.encodeTo(inner);
        signatureAlgorithm.encodeTo(inner);
        signatureValue.encodeTo(inner);
        inner.wrap(this.tag);
        output.append(inner.toBytes(), inner.getOffset(),
                 inner.getLength(), inner.getHeaderLength());
    }

    @Override
    public void decodeFrom(AsnStream input) throws ComponentException {
        AsnStream inner = input.readSequence();
        verifyExactTag(inner);
        tbsCertificate.decodeFrom(inner);
        signatureAlgorithm.decodeFrom(inner);
        signatureValue.decodeFrom(inner);
        inner.leaveSequence();
    }
}
