/*
 * Reads the header of a dynamic Huffman block in the DEFLATE layout. It reads the literal/length
 * and distance code counts, then the code-length code lengths in a fixed permuted order, then the
 * run-length-coded lengths for both trees. readHeader falls through numbered states in one call.
 * Progress is kept in fields, so a call stopped by exhausted input can resume later. When the
 * header is complete, getLiteralDecoder and getDistanceDecoder build decoders from the split
 * length arrays.
 */
package IxdeLix;

public class InflaterDynamicHeader
{
    private byte[] literalLengths;
    private byte[] distanceLengths;
    private byte codeLengthLengths[];
    private HuffmanDecoder codeLengthDecoder;
    byte lastLengthSymbol = 0;

    private static final int STATE_START = 0;
    private static final int STATE_LITLEN = 1;
    private static final int STATE_DIST = 2;
    private static final int STATE_CODELEN = 3;
    private static final int STATE_CODELEN_LENGTHS = 4;
    private static final int STATE_LENGTHS = 5;
    int state = STATE_START;

    int codeIndex;
    int symbol;
    int mode;
    private static final int MODE_REPEAT = 6;
    private static final int MODE_SYMBOL = 7;

    private int numLitLenCodes;
    private int numDistCodes;
    int numCodeLengthCodes;

    private byte[] codeLengths;
    /**
     * Static, but every constructor refills it with the same 19 values from getCodeLengthOrder.
     */
    private static int[] CODE_LENGTH_ORDER = new int[19];

    /**
     * Entry i is the symbol whose 3-bit length is read i-th, so the first three lengths read
     * belong to symbols 16, 17 and 18.
     */
    public int[] getCodeLengthOrder(){
        int [] ret = new int[19];
        ret[0] = 16;
        ret[1] = 17;
        ret[2] = 18;
        ret[3] = 0;
        ret[4] = 8;
        ret[5] = 7;
        ret[6] = 9;
        ret[7] = 6;
        ret[8] = 10;
        ret[9] = 5;
        ret[10] = 11;
        ret[11] = 4;
        ret[12] = 12;
        ret[13] = 3;
        ret[14] = 13;
        ret[15] = 2;
        ret[16] = 14;
        ret[17] = 1;
        ret[18] = 15;
        return ret;
    }

    public InflaterDynamicHeader(){
        CODE_LENGTH_ORDER = getCodeLengthOrder();
        state = STATE_START;
    }

    /**
        Append entries to codeLengths, continuing where an earlier call stopped.
        @param bins Instance of a BitReader that we will read bits from.
        @return false when the input runs out.
    */
    boolean readCodeLengths(BitReader bins,byte[] codeLengths,HuffmanDecoder lenDecoder)
        throws ArrayIndexOutOfBoundsException{
        for(;codeIndex < codeLengths.length;){
            if(mode == MODE_REPEAT){
                // MODE_REPEAT means a new symbol is needed. After decoding, mode becomes
                // MODE_SYMBOL, so if the extra bits below run out, the next call reuses the saved
                // symbol instead of decoding again.
                symbol = lenDecoder.decodeSymbol(bins);
                if(symbol==-1)
                    return false;
                mode = MODE_SYMBOL;
            }

            switch(symbol){
                case 16 ://copy previous
                    byte value = codeLengths[codeIndex-1];
                    int repeat = 3 + bins.readBits(2);
                    // readBits returns -1 when input runs out, so 3 + -1 = 2 marks a short read; a
                    // valid count is 3 to 6.
                    if(repeat==2)
                        return false;
                    mode = MODE_REPEAT;
                    for(int i = 0; i < repeat; i++)
                        codeLengths[codeIndex++] = value;
                        continue;
                case 17 :
                    repeat = 3 + bins.readBits(3);
                    if(repeat==2)
                        return false;
                    mode = MODE_REPEAT;
                    for(int i= 0; i < repeat; i++)
                        codeLengths[codeIndex++]=0;
                        continue;
                case 18 :
                    // Symbol 18 writes 11 to 138 zeros; a count of 10 is 11 + -1, the out-of-input
                    // value.
                    repeat = 11+ bins.readBits(7);
                    if(repeat==10)
                        return false;
                    mode = MODE_REPEAT;
                    for(int i= 0; i < repeat; i++)
                        codeLengths[codeIndex++]=0;
                        continue;
                default:
                    codeLengths[codeIndex++] = (byte) symbol;
                    mode = MODE_REPEAT;
            }
        }
        return true;
    }

    /**
        Read n codes linked to the codeLengths trees
        into the codeLengths array. DOES NOT RESET ITS STATE.
    */
    public void readHeader(BitReader input)
        throws ComponentException
    {
        try
        {
     switch (state) {
     case STATE_START:
    // 5 bits give 257 to 288 literal/length codes.
    numLitLenCodes = input.readBits(5) + 257;
    state = STATE_LITLEN;
    // These state checks always pass, so control falls into the next case within the same call.
    if (state != STATE_LITLEN)
      break;
      case STATE_LITLEN:
    // 1 to 32 distance codes; one shared array lets a single repeat run span the literal and
    // distance lengths.
    numDistCodes = input.readBits(5) + 1;
    state = STATE_DIST;
    codeLengths = new byte[numLitLenCodes + numDistCodes];
    if (state != STATE_DIST)
      break;
      case STATE_DIST:
    // 4 to 19 code-length lengths follow, each 3 bits; slots that are never read stay 0.
    numCodeLengthCodes = input.readBits(4) + 4;
    codeLengthLengths = new byte[19];
    codeIndex = 0;
    state = STATE_CODELEN;
    if (state != STATE_CODELEN)
      break;
      case STATE_CODELEN:
    do {
      if (codeIndex >= numCodeLengthCodes)
        break;
      int length = input.readBits(3);
      if (length == -1) {
        throw new ComponentException(0x82, "Out of input");
      }
      else{
        // For example, the fourth length read (codeIndex 3) is stored for symbol 0.
        codeLengthLengths[CODE_LENGTH_ORDER[codeIndex]] = (byte) length;
        codeIndex++;
      }
    } while (true);
    codeLengthDecoder = new HuffmanDecoder(codeLengthLengths);
    codeIndex = 0;
    mode = MODE_REPEAT;
    state = STATE_CODELEN_LENGTHS;
    if (state != STATE_CODELEN_LENGTHS)
      break;
    case STATE_CODELEN_LENGTHS:
      // On a short read, state stays STATE_CODELEN_LENGTHS, so the next readHeader call resumes
      // filling codeLengths where readCodeLengths stopped.
      if (!readCodeLengths(input, codeLengths, codeLengthDecoder)) {
        throw new ComponentException(0x82, "Out of input");
      }
      else {
        literalLengths = new byte[numLitLenCodes];
        distanceLengths = new byte[numDistCodes];
        System.arraycopy(codeLengths, 0, literalLengths, 0, literalLengths.length);
        System.arraycopy(codeLengths, literalLengths.length, distanceLengths, 0, distanceLengths.length);
        break;
      }
    }
        }
        catch(Exception x){
            // decompression errors pass through unchanged
            if(x instanceof ComponentException)
                throw (ComponentException)x;
            else{
                // Other failures become code 0x65, such as an index out of range when symbol 16
                // comes first or a run overruns codeLengths.
                throw new ComponentException(0x65, "Error in file header");
            }
        }
    }

    public HuffmanDecoder getLiteralDecoder()
        throws ComponentException
    {
        // readHeader must have completed first, because literalLengths is assigned only at its
        // end.
        return new HuffmanDecoder(literalLengths);
    }

    public HuffmanDecoder getDistanceDecoder()
        throws ComponentException
    {
        return new HuffmanDecoder(distanceLengths);
    }
}
