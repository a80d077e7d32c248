package IxdeLix;

// Kept as its own class (not renamed to BerElement): RdnSequence tests its children with instanceof RdnEntry.
class RdnEntry extends BerElement {
}
