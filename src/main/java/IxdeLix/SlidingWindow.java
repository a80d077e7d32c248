package IxdeLix;

// The compressed input and the last 32 KB of output that back-references copy from;
// each byte put is also passed to the output sink when one is set.
class SlidingWindow {

    final ByteQueue input;
    private final ByteSink output;
    private final byte[] history = new byte[32768];
    private int next;

    SlidingWindow(ByteQueue input, ByteSink output) {
        this.input = input;
        this.output = output;
    }

    int put(int b) {
        history[next] = (byte) b;
        next = (next + 1) & (history.length - 1);
        if (output != null) {
            output.write(b);
        }
        return b;
    }

    // The byte written distance bytes back.
    int get(int distance) {
        return history[(next - distance) & (history.length - 1)] & 0xFF;
    }
}
