package IxdeLix;

/**
 * Base of the symmetric algorithms (.NET SymmetricAlgorithm): legal key and
 * block sizes, key and IV, mode (CBC=1, ECB=2, OFB=3, CFB=4) and padding
 * (None=1, PKCS7=2, Zeros=3, ANSIX923=4, ISO10126=5).
 */
public abstract class CipherSpecBase
{
    KeySizeSpec[] keySizes = new KeySizeSpec[0];
    KeySizeSpec[] blockSizes = new KeySizeSpec[0];
    int blockSize;
    int ivSize;
    int keySize;
    int mode = 1;
    int padding = 2;
    byte[] key;
    byte[] iv;

    public void setKey(byte[] key) throws CryptoException
    {
        boolean legal = false;
        for (KeySizeSpec s : keySizes) {
            legal |= s.allows(key.length * 8);
        }
        if (!legal) {
            throw new CryptoException("Key size " + key.length * 8 + " bits is not supported.");
        }
        this.key = key.clone();
        keySize = key.length * 8;
    }

    public void setIv(byte[] iv) throws CryptoException
    {
        if (iv.length * 8 != blockSize) {
            throw new CryptoException("IV size " + iv.length * 8 + " bits does not match the block size.");
        }
        this.iv = iv.clone();
    }

    public void generateKey() throws CryptoException
    {
        setKey(SecureRandomUtil.randomBytes((keySize > 0 ? keySize : keySizes[0].maxBits) / 8));
    }

    public void generateIv() throws CryptoException
    {
        setIv(SecureRandomUtil.randomBytes(blockSize / 8));
    }

    /**
     * Refuses a DES weak key (parity bits aside) in the 8 bytes at offset.
     */
    protected void expandKey(byte[] key, int offset) throws CryptoException
    {
        long k = 0;
        for (int i = 0; i < 8; i++) {
            k = (k << 8) | (key[offset + i] & 0xfe);
        }
        if (k == 0L || k == 0xfefefefefefefefeL || k == 0xe0e0e0e0f0f0f0f0L || k == 0x1e1e1e1e0e0e0e0eL) {
            throw new CryptoException("Key is a known weak key.");
        }
    }

    public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
