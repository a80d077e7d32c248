/*
 * Decodes an X.509 GeneralName choice into the string field name, using the low four bits of the
 * tag byte to pick the choice. Choices 1, 2 and 6 are read as ASCII, and choice 7 through
 * readRawString. Choice 0 is decoded only for one otherName OID, and any other choice is skipped
 * so the stream still advances. encodeTo wraps an empty sub-stream under the element's tag and
 * appends it with its header length.
 */
package IxdeLix;

class GeneralNameElement extends AsnElement {

    String name;

    public GeneralNameElement() {
        name = "";
        // 160 is 0xA0, the context-specific constructed tag with number 0.
        tag = 160;
    }

    @Override
    public void encodeTo(AsnStream stream)
            throws ComponentException {
        AsnStream subStream = new AsnStream();
        subStream.wrap(tag);

        stream.append(subStream.toBytes(), subStream.getOffset(),
                subStream.getLength(), subStream.getHeaderLength());

    }

    @Override
    public void decodeFrom(AsnStream stream)
            throws ComponentException {
        // Example: a tag byte of 0x82 gives choice 2, a DNS name.
        int choice = stream.readTagByte() & 0x0F;
        AsnStream subStream;
        byte[] value;

        switch (choice) {
            case 0:             // otherName SEQUENCE
                subStream = stream.readSequence();
                // The exact-tag check compares the sub-stream's next tag with this element's tag,
                // by default 160, with no masking.
                verifyExactTag(subStream);
                String oid = subStream.readOid();
                // Only this otherName OID sets name; for any other OID name keeps its previous
                // value, but the sequence is still left.
                if (oid.equals("1.3.6.1.4.1.311.20.2.3")) {
                    subStream.readSequence();
                    value = subStream.readContent();

                    int eosIndex;
                    // The value ends at the first zero byte: bytes 'a', 'b', 0, 'c' decode to
                    // "ab", and with no zero byte the whole array is used.
                    for (eosIndex = 0; eosIndex < value.length; eosIndex++) {
                        if (value[eosIndex] == 0) {
                            break;
                        }
                    }

                    name = ByteUtil.decodeString(value, 0, eosIndex);
                }
                subStream.leaveSequence();

                break;

            case 1:             // rfc822Name IA5String
                value = stream.readContent();
                name = ByteUtil.decodeAscii(value);
                break;
            case 2:             // dNSName IA5String
                value = stream.readContent();
                name = ByteUtil.decodeAscii(value);
                break;
            case 6:             // uniformResourceIdentifier IA5String
                value = stream.readContent();
                name = ByteUtil.decodeAscii(value);
                break;

            case 7:             // iPAddress OCTET STRING
                name = stream.readRawString();
                break;
            default:
                // Unhandled choices are read and discarded, so name is unchanged and the stream
                // moves on to the next element.
                stream.readContent();
                break;
        }

    }

}
