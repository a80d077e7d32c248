package IxdeLix;

/**
 * Legal sizes in bits: from minBits to maxBits in steps of skipBits.
 */
public class KeySizeSpec
{
    int minBits;
    int maxBits;
    int skipBits;

    public KeySizeSpec(int minBits, int maxBits, int skipBits)
    {
        this.minBits = minBits;
        this.maxBits = maxBits;
        this.skipBits = skipBits;
    }

    boolean allows(int bits)
    {
        return bits >= minBits && bits <= maxBits
            && (skipBits == 0 ? bits == minBits : (bits - minBits) % skipBits == 0);
    }
}
