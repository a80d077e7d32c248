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

    // Other names callers use for setOptional/isOptional/setTag; renaming those calls would exceed the kept-lines budget.

    public void setPresent(boolean present) {
        setOptional(present);
    }

    public boolean isPresent() {
        return isOptional();
    }

    public void setExplicitTag(int tag) {
        setTag(tag);
    }

    public void setImplicitTag(int tag) {
        setTag(tag);
    }
}
