package IxdeLix;

// Canonical Huffman decoder built from code lengths (RFC 1951 3.2.2).
class HuffmanDecoder {

    private final int[] counts = new int[16];
    private final int[] symbols;

    HuffmanDecoder(byte[] codeLengths) {
        symbols = new int[codeLengths.length];
        for (byte len : codeLengths) {
            counts[len]++;
        }
        int[] offsets = new int[16];
        for (int len = 1; len < 15; len++) {
            offsets[len + 1] = offsets[len] + counts[len];
        }
        for (int s = 0; s < codeLengths.length; s++) {
            if (codeLengths[s] != 0) {
                symbols[offsets[codeLengths[s]]++] = s;
            }
        }
    }

    // The next symbol, or -1, consuming nothing, when the input is short.
    int decodeSymbol(BitReader in) {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len <= 15; len++) {
            int bits = in.peekBits(len);
            if (bits == -1) {
                return -1;
            }
            code |= (bits >> (len - 1)) & 1;
            if (code - counts[len] < first) {
                in.readBits(len);
                return symbols[index + code - first];
            }
            index += counts[len];
            first = (first + counts[len]) << 1;
            code <<= 1;
        }
        throw new ComponentException(104, "Invalid Huffman code.");
    }
}
