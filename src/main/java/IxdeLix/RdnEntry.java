package IxdeLix;

// Its own class: RdnSequence tests its children with instanceof RdnEntry.
class RdnEntry extends BerElement {
}
