package IxdeLix;

class RdnSequence extends ConstructedElement {
    public RdnSequence() {
        this.tag = 0x31;
    }

    @Override
    protected BerElement newChild() {
        return new RdnEntry();
    }

    @Override
    public void encode(AsnStream ap) throws DecompressException {
        AsnStream local = new AsnStream();
        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof RdnEntry)) {
                throw new DecompressException(222, "Type validation error in RDNSequence.");
            }
            ((RdnEntry) children.get(i)).encode(local);
        }
        local.wrap(tag);
        ap.append(local.toBytes());
    }
}
