/*
 * Holds one ASN.1 element as a tag plus raw content bytes. encode() builds a new AsnStream, lets
 * encodeTo write the content under the tag, and records the encoded length. decode() wraps a
 * buffer and hands it to decodeFrom, which reads a tag byte and the content and then checks the
 * tag if checkTag is set. Subclasses override encodeTo and decodeFrom and reuse verifyTag,
 * verifyExactTag and readTag.
 */
package IxdeLix;

class AsnElement {

    int tag;
    byte[] data;
    boolean checkTag;
    int encodedLength;
    boolean optional;
    public static final int ERROR_CODE = 222;

    public AsnElement() {
        // Defaults: tag 5 with empty content, tag checking on, marked optional.
        tag = 5;
        data = new byte[0];
        checkTag = true;
        encodedLength = 0;
        optional = true;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setCheckTag(boolean checkTag) {
        this.checkTag = checkTag;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isOptional() {
        return optional;
    }

    public void encodeTo(AsnStream stream)
            throws ComponentException {
        stream.writeTagged(data, tag);
    }

    public void decode(byte[] buffer)
            throws ComponentException {
        decodeFrom(new AsnStream(buffer));
    }

    public void decodeFrom(AsnStream stream)
            throws ComponentException {
        stream.readTagByte();
        // The content replaces data before the tag check runs, so data is already overwritten when
        // a mismatch throws.
        data = stream.readContent();
        if (checkTag)    {
            verifyTag(stream);
        }
    }

    public byte[] encode()
            throws ComponentException {
        AsnStream stream = new AsnStream();
        encodeTo(stream);
        byte buffer[] = stream.toBytes();
        // Only encode() updates encodedLength; calling encodeTo directly leaves it unchanged.
        encodedLength = stream.getLength();
        return buffer;
    }

    // Compares tags while ignoring the constructed bit (0x20).
    protected void verifyTag(AsnStream stream)
            throws ComponentException {
        // Example: expected tag 0x30 and found 0x10 both mask to 0x10, so they match; 0x30 against
        // 0x04 throws code 222.
        if ((stream.peekClassTag() & ~0x20) !=
                (tag & ~0x20))
        {
            throw new ComponentException(ERROR_CODE, "ASN type mismatch. Expected: " + tag + " Found: " + stream.peekTag());
        }
    }

    protected void verifyExactTag(AsnStream stream)
            throws ComponentException {
        if (stream.peekTag() != tag)
        {
            throw new ComponentException(ERROR_CODE, "ASN type mismatch. Expected: " + tag + " Found: " + stream.peekTag());
        }
    }

    protected void readTag(AsnStream stream) {
        // Adopts the tag of the stream's next element as this element's own tag.
        tag = stream.peekClassTag();
    }

}
