/*
 * Decodes the header of a DEFLATE dynamic-Huffman block in steps that can resume. readHeader reads
 * the literal, distance and code-length counts, then the 3-bit code-length code lengths in the
 * standard permuted order, and builds a code-length decoder from them. readCodeLengths uses that
 * decoder to expand the literal and distance lengths. Progress lives in the mode, stage, index and
 * symbol fields, so when the BitReader runs short a method returns false and the next call picks
 * up where it stopped. Once readHeader has returned true, the two getters build decoders from the
 * split length tables.
 */
package IxdeLix;

public class DynamicHuffmanDecoder
{
  /**
   * Returns the fixed order in which DEFLATE stores the 19 code-length code lengths; entry i names
   * the symbol that receives the i-th 3-bit value read in mode 3.
   */
  public int[] buildCodeLengthOrder()
  {
    int[] codeLengthOrder = new int[19];
    codeLengthOrder[0] = 16;
    codeLengthOrder[1] = 17;
    codeLengthOrder[2] = 18;
    codeLengthOrder[3] = 0;
    codeLengthOrder[4] = 8;
    codeLengthOrder[5] = 7;
    codeLengthOrder[6] = 9;
    codeLengthOrder[7] = 6;
    codeLengthOrder[8] = 10;
    codeLengthOrder[9] = 5;
    codeLengthOrder[10] = 11;
    codeLengthOrder[11] = 4;
    codeLengthOrder[12] = 12;
    codeLengthOrder[13] = 3;
    codeLengthOrder[14] = 13;
    codeLengthOrder[15] = 2;
    codeLengthOrder[16] = 14;
    codeLengthOrder[17] = 1;
    codeLengthOrder[18] = 15;

    return codeLengthOrder;
  }

  // class static stuff
  private static int[] codeLengthOrder = new int[19];

  // class local vars

  int mode;

  private int headerLiteralCount;
  private int distanceCodeCount;
  /**
   * Set only when mode 4 completes and null before, so the getters below need a finished header.
   */
  private byte[] literalLengths;
  private byte[] distanceLengths;
  /**
   * Literal lengths followed directly by distance lengths, because they are run-length coded as
   * one sequence; a repeat may run from one part into the other.
   */
  private byte[] codeLengths;
  /**
   * Lengths of the 19 code-length symbols, indexed by symbol; symbols not reached by
   * codeLengthCount stay 0.
   */
  private byte[] codeLengthCodes;
  private HuffmanDecoder codeLengthTree;


  public DynamicHuffmanDecoder()
  {
    // The static table is replaced on each construction with the same values, so every instance
    // reads the same order.
    codeLengthOrder = buildCodeLengthOrder();
    // Mode 0 starts readHeader at the literal count; modes 1 to 4 mark each later step so a short
    // read resumes there.
    mode = 0;
  }


  /**
   * Write position shared by mode 3 (into codeLengthCodes) and readCodeLengths (into dest); reset
   * to 0 before each use.
   */
  int index;
  int symbol;
  byte pendingCode = 0;
  /**
   * 6 means the next symbol must be decoded; 7 means symbol already holds a decoded value whose
   * extra bits are unread, so a short read re-enters the switch with that symbol.
   */
  int stage;
  int codeLengthCount;

  /**
   * Fills dest from run-length coded symbols until it is full, returning false when input runs
   * short: 0 to 15 are stored as is, 16 repeats the previous length 3 to 6 times, 17 writes 3 to
   * 10 zeros and 18 writes 11 to 138 zeros.
   */
  boolean readCodeLengths(BitReader bs, byte[] dest, HuffmanDecoder decoder) throws ArrayIndexOutOfBoundsException
  {
    while (index < dest.length)
    {
      if (stage == 6)
      {
        symbol = decoder.decodeSymbol(bs);
        if (symbol == -1)
        {
          return false;
        }
        stage = 7;
      }
      switch (symbol)
      {
        case 16:
          // At index 0 there is no previous length; the read throws, and readHeader reports that
          // as ComponentException 101.
          byte last = dest[index - 1];

          // 3 + 2 bits
          int repeatCount = 3 + bs.readBits(2);
          // readBits signals missing bits with -1, which arrives here as 3 + -1 = 2; stage is
          // still 7, so the next call rereads these bits for the same symbol. Extra bits of 3 give
          // 6 copies.
          if (repeatCount == 2)
          {
            return false;
          }
          stage = 6;
          // A run that would pass dest.length throws out of bounds, which readHeader also turns
          // into ComponentException 101.
          for (int count = 0; count < repeatCount; count++)
          {
            dest[index++] = last;
          }
          break;

        case 17:

          // 3 + 3 bits
          repeatCount = 3 + bs.readBits(3);
          if (repeatCount == 2)
          {
            return false;
          }
          stage = 6;
          
          for (int count = 0; count < repeatCount; count++)
          {
            dest[index++] = 0;
          }
          break;

        case 18:

          // 11 + 7 bits
          repeatCount = 11 + bs.readBits(7);
          // The -1 from readBits arrives as 11 + -1 = 10; extra bits of 127 give the longest run,
          // 138 zeros.
          if (repeatCount == 10)
          {
            return false;
          }
          stage = 6;

          for (int count = 0; count < repeatCount; count++)
          {
            dest[index++] = 0;
          }
          break;

        default: // code < 16: a literal code length
          dest[index++] = (byte) symbol;
          stage = 6;
          break;
      }
    }
    return true;
  }


  /**
   * Reads the dynamic block header; returns false while more input is needed.
   */
  public boolean readHeader(BitReader bs) throws ComponentException
  {
    try
    {
      switch (mode)
      {
        case 0:

          // 5 bits
          int value = bs.readBits(5);
          if (value == -1)
          {
            return false;
          }
          // The 5-bit field holds the literal/length count minus 257.
          headerLiteralCount = value + 257;
          mode = 1;
        // fall through
        case 1:

          // 5 bits
          value = bs.readBits(5);
          if (value == -1)
          {
            return false;
          }
          distanceCodeCount = value + 1;
          mode = 2;

          // Example: literal value 29 gives 286 codes and distance value 29 gives 30, so
          // codeLengths holds 316 entries.
          codeLengths = new byte[headerLiteralCount + distanceCodeCount];
        // fall through
        case 2:

          // 4 bits
          value = bs.readBits(4);
          if (value == -1)
          {
            return false;
          }
          // The 4-bit field holds the count minus 4, so 15 means all 19 code-length lengths
          // follow.
          codeLengthCount = value + 4;
          mode = 3;
          codeLengthCodes = new byte[19];
          index = 0;
        // fall through
        case 3:

          while (index < codeLengthCount)
          {
            int codeLength = bs.readBits(3);
            if (codeLength == -1)
            {
              return false;
            }
            // The i-th value goes to symbol codeLengthOrder[i]: the first to symbol 16, the fourth
            // to symbol 0.
            codeLengthCodes[codeLengthOrder[index]] = (byte) codeLength;
            index++;
          }
          codeLengthTree = new HuffmanDecoder(codeLengthCodes);
          index = 0;
          mode = 4;
          // Stage 6 makes readCodeLengths begin by decoding a fresh symbol.
          stage = 6;
        // fall through
        case 4:

          // The first headerLiteralCount entries become the literal/length table and the rest the
          // distance table.
          if (readCodeLengths(bs, codeLengths, codeLengthTree))
          {
            literalLengths = new byte[headerLiteralCount];
            distanceLengths = new byte[distanceCodeCount];
            System.arraycopy(codeLengths, 0, literalLengths, 0, literalLengths.length);
            System.arraycopy(codeLengths, literalLengths.length, distanceLengths, 0, distanceLengths.length);
          }
          else
          {
            return false;
          }

          break;
      }

      return true;

    }
    catch (Exception e)
    {
      // Any other failure, including an out-of-bounds run from readCodeLengths, is reported as
      // header error 101.
      if (e instanceof ComponentException)
      {
        throw (ComponentException)e;
      }
      else
      {
        throw new ComponentException(101, "Error in file header");
      }
    }
  }


  public HuffmanDecoder getLiteralDecoder() throws ComponentException
  {
    return new HuffmanDecoder(literalLengths);
  }


  public HuffmanDecoder getDistanceDecoder() throws ComponentException
  {
    return new HuffmanDecoder(distanceLengths);
  }
}
