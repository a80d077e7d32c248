package IxdeLix;

import java.security.SecureRandom;

class SecureRandomUtil
{
    private static final SecureRandom RANDOM = new SecureRandom();

    static byte[] randomBytes(int n)
    {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
