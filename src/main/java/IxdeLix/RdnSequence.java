package IxdeLix;

class RdnSequence extends AsnCollection {
    public RdnSequence() {
        this.tag = 0x31;
    }

    @Override
    protected FieldWriter newElement() {
        return new RdnEntry();
    }

    @Override
    public void encode(ValueOutput ap) throws AsnEncodingException {
        ValueOutput local = new ValueOutput();
        for (int i = 0; i < elements.size(); i++) {
            if (!(elements.get(i) instanceof RdnEntry)) {
                throw new AsnEncodingException(222, "Type validation error in RDNSequence.");
            }
            ((RdnEntry) elements.get(i)).encode(local);
        }
        local.wrapWithTag(tag);
        ap.append(local.toBytes());
    }
}
