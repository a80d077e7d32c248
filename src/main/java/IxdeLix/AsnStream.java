package IxdeLix;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// The DER reader/writer. A reader is a view [pos, end) of a buffer; readSequence() steps this view into the
// next element and returns a child view of its content; leaving the child moves this view to the child's end.
class AsnStream {

    private byte[] buf;
    private int pos;
    private int end;
    private AsnStream parent;
    private int containerTag = -1;
    private int lastTag = -1;
    private int lastHeaderLength;
    private int contentLength;

    public AsnStream() {
        buf = new byte[0];
    }

    public AsnStream(byte[] der) {
        buf = der;
        end = der.length;
    }

    private AsnStream(AsnStream parent, int start, int end, int tag) {
        this.buf = parent.buf;
        this.pos = start;
        this.end = end;
        this.parent = parent;
        this.containerTag = tag;
    }

    // Reads the header at pos; returns the content start and sets lastTag, lastHeaderLength, contentLength.
    private int readHeader() {
        int p = pos + 2;
        int len = p > end ? -1 : buf[p - 1] & 0xFF;
        if (len >= 0x80) {
            int n = len & 0x7F;
            for (len = p + n > end ? -1 : 0; len >= 0 && n > 0; n--) {
                len = (len << 8) | (buf[p++] & 0xFF);
            }
        }
        if (len < 0 || len > end - p) {
            throw new ComponentException(AsnElement.ERROR_CODE, "ASN read past end.");
        }
        containerTag = -1;
        lastTag = buf[pos] & 0xFF;
        lastHeaderLength = p - pos;
        contentLength = len;
        return p;
    }

    // The next tag, not consumed; -1 at the end.
    public int readTagByte() {
        return pos < end ? buf[pos] & 0xFF : -1;
    }

    public byte[] readContent() {
        int start = readHeader();
        pos = start + contentLength;
        return Arrays.copyOfRange(buf, start, pos);
    }

    // Tag of the last element read.
    public int peekClassTag() {
        return lastTag;
    }

    // On a fresh child the container's tag, otherwise the next tag (-1 at the end).
    public int peekTag() {
        return containerTag != -1 ? containerTag : readTagByte();
    }

    public AsnStream readSequence() {
        int start = readHeader();
        pos = start;
        return new AsnStream(this, start, start + contentLength, lastTag);
    }

    // Steps into the next element when it is constructed.
    public void enterSequence() {
        if ((readTagByte() & 0x20) != 0) {
            pos = readHeader();
        }
    }

    public void leaveSequence() {
        if (parent != null) {
            parent.pos = end;
        }
    }

    public boolean atEnd() {
        return pos >= end;
    }

    public String readOid() {
        return oidToString(readContent());
    }

    public String readRawString() {
        return new String(readContent(), StandardCharsets.ISO_8859_1);
    }

    static String oidToString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        BigInteger v = BigInteger.ZERO;
        for (int i = 0; i < b.length; i++) {
            v = v.shiftLeft(7).or(BigInteger.valueOf(b[i] & 0x7F));
            if ((b[i] & 0x80) == 0) {
                if (sb.length() == 0) {
                    int first = v.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : v.intValue() / 40;
                    v = v.subtract(BigInteger.valueOf(first * 40L));
                    sb.append(first);
                }
                sb.append('.').append(v);
                v = BigInteger.ZERO;
            }
        }
        return sb.toString();
    }

    static byte[] oidToBytes(String oid) {
        String[] parts = oid.split("\\.");
        AsnStream out = new AsnStream();
        for (int i = 1; i < parts.length; i++) {
            BigInteger v = new BigInteger(parts[i]);
            if (i == 1) {
                v = v.add(BigInteger.valueOf(Long.parseLong(parts[0]) * 40));
            }
            byte[] b = new byte[(v.bitLength() + 6) / 7 + (v.signum() == 0 ? 1 : 0)];
            for (int j = b.length - 1; j >= 0; j--, v = v.shiftRight(7)) {
                b[j] = (byte) (v.intValue() & 0x7F | (j < b.length - 1 ? 0x80 : 0));
            }
            out.append(b);
        }
        return out.toBytes();
    }

    public void writeTagged(byte[] content, int tag) {
        int n = content.length;
        int lenBytes = n < 0x80 ? 0 : n < 0x100 ? 1 : n < 0x10000 ? 2 : n < 0x1000000 ? 3 : 4;
        byte[] h = new byte[2 + lenBytes];
        h[0] = (byte) tag;
        h[1] = (byte) (lenBytes == 0 ? n : 0x80 | lenBytes);
        for (int i = 0; i < lenBytes; i++) {
            h[h.length - 1 - i] = (byte) (n >> (8 * i));
        }
        append(h);
        append(content);
        lastHeaderLength = h.length;
    }

    // Replaces what was written by one element with that content.
    public void wrap(int tag) {
        byte[] content = toBytes();
        end = 0;
        writeTagged(content, tag);
    }

    public void append(byte[] b) {
        append(b, 0, b.length, 0);
    }

    public void append(byte[] b, int off, int len, int unused) {
        if (end + len > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(2 * buf.length, end + len));
        }
        System.arraycopy(b, off, buf, end, len);
        end += len;
    }

    public byte[] toBytes() {
        return Arrays.copyOf(buf, end);
    }

    public int getOffset() {
        return 0;
    }

    public int getLength() {
        return end;
    }

    public int getHeaderLength() {
        return lastHeaderLength;
    }

    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }
}
