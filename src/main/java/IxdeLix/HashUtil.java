package IxdeLix;

class HashUtil
{
    static byte[] getHash(DigestBase h)
    {
        return (byte[]) h.getDigestBytes().clone();
    }
}
