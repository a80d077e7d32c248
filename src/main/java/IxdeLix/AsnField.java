package IxdeLix;

// A DER field of any tag: the tag read is kept and written back.
class AsnField extends AsnElement {

    public AsnField() {
        checkTag = false;
    }

    @Override
    public void decodeFrom(AsnStream stream) {
        super.decodeFrom(stream);
        readTag(stream);
    }
}
