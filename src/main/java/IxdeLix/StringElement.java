/*
 * Holds a string-valued BER element. encode writes the string's bytes under the tag, which
 * defaults to 23, and readValue decodes the content and adopts the parsed tag, so a decoded
 * element re-encodes with the tag it was read with.
 */
package IxdeLix;

class StringElement extends BerElement {

    String value = "";

    public StringElement() {
        tag = 23;
        this.setIndefinite(false);
    }

    @Override
    public void encode(AsnStream stream)
            throws ComponentException {
        stream.writeTagged(ByteUtil.stringToBytes(value), tag);
    }

    @Override
    protected void readValue() {
        value = ByteUtil.decode(data);
        tag = parsedTag;
    }
}
