package IxdeLix;

// FIFO of bytes. It grows as written; remaining() is the room left before its first size is exceeded.
class ByteQueue {

    private byte[] buf = new byte[4096];
    private final int capacity = buf.length;
    private int head;
    private int count;

    int available() {
        return count;
    }

    int remaining() {
        return capacity - count;
    }

    void write(int b) {
        if (count == buf.length) {
            byte[] grown = new byte[2 * buf.length];
            for (int i = 0; i < count; i++) {
                grown[i] = (byte) peek(i);
            }
            buf = grown;
            head = 0;
        }
        buf[(head + count++) % buf.length] = (byte) b;
    }

    // The i-th unread byte, not consumed.
    int peek(int i) {
        return buf[(head + i) % buf.length] & 0xFF;
    }

    // The next byte, or -1 when empty.
    int read() {
        if (count == 0) {
            return -1;
        }
        int b = peek(0);
        head = (head + 1) % buf.length;
        count--;
        return b;
    }
}
