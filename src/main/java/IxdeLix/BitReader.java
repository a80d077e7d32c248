package IxdeLix;

// Reads bits LSB-first from a byte queue; returns -1, consuming nothing, when the input is short.
class BitReader {

    private final ByteQueue input;
    private long bits;
    private int count;

    BitReader(ByteQueue input) {
        this.input = input;
    }

    int peekBits(int n) {
        while (count < n) {
            if (input.available() == 0) {
                return -1;
            }
            bits |= (long) input.read() << count;
            count += 8;
        }
        return (int) (bits & ((1L << n) - 1));
    }

    int readBits(int n) {
        int v = peekBits(n);
        if (v != -1) {
            bits >>>= n;
            count -= n;
        }
        return v;
    }

    // Drops the bits left in the current byte.
    void alignToByte() {
        readBits(count & 7);
    }
}
