package IxdeLix;

/**
 * A transform that turns input bytes into output bytes block by block: the
 * cipher transforms and the digests.
 */
public interface CipherTransform
{
    int transformBlock(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException;

    byte[] transformFinalBlock(byte[] in, int off, int len) throws CryptoException;
}
