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
    public void encode(AsnStream out) throws ComponentException {
        AsnStream content = new AsnStream();
        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof RdnEntry)) {
                throw new ComponentException(AsnElement.ERROR_CODE, "Type validation error in RDNSequence.");
            }
            ((RdnEntry) children.get(i)).encode(content);
        }
        content.wrap(tag);
        out.append(content.toBytes());
    }
}
