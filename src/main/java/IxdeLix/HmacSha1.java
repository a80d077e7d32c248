package IxdeLix;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over the JDK's Mac.
 */
class HmacSha1 extends KeyedHashBase
{
    private final Mac mac;

    HmacSha1(byte[] key) throws CryptoException
    {
        try {
            mac = Mac.getInstance("HmacSHA1");
        }
        catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
        digestLength = 20;
        setKey(key);
    }

    public void setKey(byte[] k) throws CryptoException
    {
        super.setKey(k);
        reset();
    }

    public void reset() throws CryptoException
    {
        try {
            // An empty key pads to the same block as a single zero byte.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
        }
        catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected void update(byte[] buffer, int offset, int length)
    {
        mac.update(buffer, offset, length);
    }

    protected byte[] finish()
    {
        return mac.doFinal();
    }
}
