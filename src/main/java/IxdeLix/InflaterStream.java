package IxdeLix;

// Deflate decoder (RFC 1951) over a sliding window, for zlib-wrapped (RFC 1950) or raw streams.
// read() gives one byte at a time, -1 at the end; when the input runs dry it throws code 0x82 and
// resumes where it stopped on the next call.
class InflaterStream {

    private static final int HEADER = 0, STORED_LEN = 1, STORED_NLEN = 2, STORED = 3, DYNAMIC = 4,
            LITERAL = 5, LENGTH = 6, DISTANCE = 7, DISTANCE_EXTRA = 8, COPY = 9, TRAILER = 10, END = 11;
    private static final int[] LENGTH_BASE = new int[29], LENGTH_EXTRA = new int[29];
    private static final int[] DIST_BASE = new int[30], DIST_EXTRA = new int[30];
    private static final HuffmanDecoder FIXED_LITERALS, FIXED_DISTANCES;

    static {
        for (int i = 0, base = 3; i < 29; base += 1 << LENGTH_EXTRA[i++]) {
            LENGTH_EXTRA[i] = i < 8 || i == 28 ? 0 : (i - 4) >> 2;
            LENGTH_BASE[i] = i == 28 ? 258 : base;
        }
        for (int i = 0, base = 1; i < 30; base += 1 << DIST_EXTRA[i++]) {
            DIST_EXTRA[i] = i < 4 ? 0 : (i - 2) >> 1;
            DIST_BASE[i] = base;
        }
        byte[] lengths = new byte[288];
        for (int i = 0; i < 288; i++) {
            lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
        }
        FIXED_LITERALS = new HuffmanDecoder(lengths);
        byte[] distances = new byte[30];
        java.util.Arrays.fill(distances, (byte) 5);
        FIXED_DISTANCES = new HuffmanDecoder(distances);
    }

    private final SlidingWindow window;
    private BitReader in;
    private boolean zlib;
    private boolean lastBlock;
    private int state;
    private DynamicHuffmanDecoder header;
    private HuffmanDecoder literals;
    private HuffmanDecoder distances;
    private int symbol;
    private int length;
    private int distance;

    InflaterStream(SlidingWindow window) {
        this.window = window;
    }

    // Recognises a zlib header (and consumes it); anything else is taken as raw deflate.
    void init() {
        ByteQueue input = window.input;
        if (input.available() < 2) {
            throw new ComponentException(0x82, "Out of input");
        }
        int cmf = input.peek(0);
        zlib = (cmf & 0x0F) == 8 && ((cmf << 8) | input.peek(1)) % 31 == 0;
        if (zlib) {
            input.read();
            input.read();
        }
        in = new BitReader(input);
        state = HEADER;
    }

    int read() {
        while (true) {
            switch (state) {
            case HEADER:
                int h = need(in.readBits(3));
                lastBlock = (h & 1) != 0;
                if (h >> 1 == 0) {
                    in.alignToByte();
                    state = STORED_LEN;
                } else if (h >> 1 == 1) {
                    literals = FIXED_LITERALS;
                    distances = FIXED_DISTANCES;
                    state = LITERAL;
                } else if (h >> 1 == 2) {
                    header = new DynamicHuffmanDecoder();
                    state = DYNAMIC;
                } else {
                    throw new ComponentException(104, "Invalid block type.");
                }
                break;
            case STORED_LEN:
                length = need(in.readBits(16));
                state = STORED_NLEN;
                break;
            case STORED_NLEN:
                need(in.readBits(16));
                state = length > 0 ? STORED : endBlock();
                break;
            case STORED:
                int b = need(in.readBits(8));
                if (--length == 0) {
                    state = endBlock();
                }
                return window.put(b);
            case DYNAMIC:
                if (!header.readHeader(in)) {
                    throw new ComponentException(0x82, "Out of input");
                }
                literals = header.getLiteralDecoder();
                distances = header.getDistanceDecoder();
                state = LITERAL;
                break;
            case LITERAL:
                symbol = need(literals.decodeSymbol(in));
                if (symbol < 256) {
                    return window.put(symbol);
                }
                if (symbol == 256) {
                    state = endBlock();
                } else {
                    symbol -= 257;
                    state = LENGTH;
                }
                break;
            case LENGTH:
                length = LENGTH_BASE[symbol] + need(in.readBits(LENGTH_EXTRA[symbol]));
                state = DISTANCE;
                break;
            case DISTANCE:
                symbol = need(distances.decodeSymbol(in));
                state = DISTANCE_EXTRA;
                break;
            case DISTANCE_EXTRA:
                distance = DIST_BASE[symbol] + need(in.readBits(DIST_EXTRA[symbol]));
                state = COPY;
                break;
            case COPY:
                if (--length == 0) {
                    state = LITERAL;
                }
                return window.put(window.get(distance));
            case TRAILER:
                in.alignToByte();
                if (zlib) {
                    need(in.readBits(32));
                }
                state = END;
                break;
            default:
                return -1;
            }
        }
    }

    private int endBlock() {
        return lastBlock ? TRAILER : HEADER;
    }

    private static int need(int v) {
        if (v == -1) {
            throw new ComponentException(0x82, "Out of input");
        }
        return v;
    }
}
