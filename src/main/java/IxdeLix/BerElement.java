package IxdeLix;

// Resumable BER element, concrete as ANY: decode() reads the header once, then runs the decodeContent hook;
// the element is complete when finishDecode has run. Offsets are into one growing buffer: when the bytes run
// out, an unfinished element consumes all it was given and a later call with more of the buffer continues.
class BerElement {

    int tag;
    byte[] data = new byte[0];
    int parsedTag;
    boolean complete;
    int headerLength;
    int contentLength;
    boolean indefinite;
    private boolean present = true;
    private boolean headerRead;
    private int contentStart;
    private int start = -1;

    public int decode(byte[] b, int off) {
        if (complete) {
            return off;
        }
        if (!headerRead) {
            if (start < 0 && off < b.length) {
                start = off;
            }
            if (start < 0 || start + 2 > b.length) {
                return b.length;
            }
            int p = start;
            parsedTag = b[p++] & 0xFF;
            int len = b[p++] & 0xFF;
            indefinite = len == 0x80;
            if (len > 0x80) {
                int n = len & 0x7F;
                if (p + n > b.length) {
                    return b.length;
                }
                for (len = 0; n > 0; n--) {
                    len = (len << 8) | (b[p++] & 0xFF);
                }
            }
            tag = parsedTag;
            headerLength = p - start;
            contentLength = indefinite ? 0 : len;
            contentStart = p;
            headerRead = true;
            off = p;
            if (indefinite ? peekByte(b, off) == 0 && peekByte(b, off + 1) == 0 : len == 0) {
                return finishDecode(b, off);
            }
        }
        return decodeContent(b, off);
    }

    // Content of an ANY or primitive element: kept as raw bytes (nested elements up to EOC when indefinite).
    protected int decodeContent(byte[] b, int off) {
        int stop = contentStart + contentLength;
        if (indefinite) {
            for (stop = contentStart; peekByte(b, stop) != 0 || peekByte(b, stop + 1) != 0; ) {
                BerElement child = new BerElement();
                stop = child.decode(b, stop);
                if (!child.complete) {
                    return b.length;
                }
            }
        }
        if (stop > b.length) {
            return b.length;
        }
        data = java.util.Arrays.copyOfRange(b, contentStart, stop);
        readValue();
        return finishDecode(b, stop);
    }

    protected int finishDecode(byte[] b, int off) {
        if (indefinite) {
            if (off + 2 > b.length) {
                return off;
            }
            off += 2;
            contentLength = off - contentStart;
        } else {
            off = Math.max(off, contentStart + contentLength);
        }
        complete = true;
        return off;
    }

    protected void readValue() {
    }

    public void encode(AsnStream out) {
        out.writeTagged(data, tag);
    }

    public void setIndefinite(boolean b) {
        indefinite = b;
    }

    public void setPresent(boolean b) {
        present = b;
    }

    public boolean isPresent() {
        return present;
    }

    public void setTag(int t) {
        tag = t;
    }

    // Drops the parse state of a completed element; its values stay.
    public void reset() {
        headerRead = false;
    }

    public int peekByte(byte[] b, int off) {
        return off < b.length ? b[off] & 0xFF : -1;
    }
}
