package IxdeLix;

class HashUtil
{
    static byte[] getHash(DigestBase h)
    {
        return h.getDigestBytes().clone();
    }
}
