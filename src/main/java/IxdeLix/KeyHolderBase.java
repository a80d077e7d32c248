package IxdeLix;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of the asymmetric key holders: key format and the JCA keys.
 */
abstract class KeyHolderBase
{
    protected int keyFormat;
    protected PublicKey publicKey;
    protected PrivateKey privateKey;

    protected KeyFactory createKeyFactory(String algorithm, String provider) throws Exception
    {
        if (provider == null || provider.length() == 0) {
            return KeyFactory.getInstance(algorithm);
        }
        return KeyFactory.getInstance(algorithm, provider);
    }
}
