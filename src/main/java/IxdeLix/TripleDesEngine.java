/*
 * Sets up a cipher with 64-bit blocks and keys of 128 to 192 bits in 64-bit steps. It creates
 * encryptor and decryptor transforms with the current mode and padding, and expands the key on
 * setKey.
 */
package IxdeLix;

public class TripleDesEngine extends CipherSpecBase
{
    public TripleDesEngine() {
        keySizes = new KeySizeSpec[] { new KeySizeSpec(128, 192, 64) };
        blockSize = 64;
    }
    
    @Override
    public CipherTransform createEncryptor(final byte[] key, final byte[] ivec) throws CryptoException {
        return new TripleDesEncryptor(key, ivec, mode, padding);
    }
    
    @Override
    public CipherTransform createDecryptor(final byte[] key, final byte[] ivec) throws CryptoException {
        return new TripleDesDecryptor(key, ivec, mode, padding);
    }
    
    @Override
    public void setKey(final byte[] key) throws CryptoException {
        super.setKey(key);
        expandKey(this.key, 0);
        expandKey(this.key, 8);
        // A 16-byte key has only two 8-byte parts, so the third expansion runs only for 24-byte
        // keys.
        if (this.key.length == 24) {
            expandKey(this.key, 16);
        }
    }
}
