package IxdeLix;

/**
 * Checked error of the cipher, hash and key classes.
 */
public class CryptoException extends Exception
{
    public CryptoException(String message)
    {
        super(message);
    }
}
