/*
 * Derives a key of the requested length from a password, a salt and an iteration count. deriveKey
 * splits the output into 20-byte blocks, and computeBlock builds each block by chaining HmacSha1
 * calls keyed by the password and XOR-ing every result together. The inputs come from the
 * constructor or the setters and must be set before deriveKey runs. A null salt makes computeBlock
 * throw.
 */
package IxdeLix;

public class Pbkdf2KeyDeriver
{
    byte[] password;
    byte[] salt;
    int iterationCount;

    public Pbkdf2KeyDeriver() {
        password = null;
        salt = null;
        iterationCount = 0;
    }
    
    public Pbkdf2KeyDeriver(final byte[] password, final byte[] salt, final int iterationCount) {
        this.password = null;
        this.salt = null;
        this.iterationCount = 0;
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }
    
    public void setPassword(final byte[] password) {
        this.password = password;
    }
    
    public void setSalt(final byte[] salt) {
        this.salt = salt;
    }
    
    public void setIterationCount(final int iterationCount) {
        this.iterationCount = iterationCount;
    }
    
    /**
     * Copies the key into a zero-filled 64-byte array and truncates any key longer than 64 bytes.
     */
    private byte[] padKey(final byte[] key) {
        final byte[] bytePad = new byte[64];
        if (key.length <= 64) {
            System.arraycopy(key, 0, bytePad, 0, key.length);
        }
        else {
            System.arraycopy(key, 0, bytePad, 0, 64);
        }
        return bytePad;
    }
    
    private byte[] hmac(final byte[] key, final byte[] data) throws CryptoException {
        return new HmacSha1(key).digest(data);
    }
    
    private byte[] computeBlock(final byte[] password, final byte[] salt, final int i) throws CryptoException {
        // salt followed by a 4-byte block index; only the lowest byte is set
        final byte[] uin = new byte[salt.length + 4];
        System.arraycopy(salt, 0, uin, 0, salt.length);
        uin[uin.length - 1] = (byte)i;
        byte[] u = uin;
        final byte[] t = new byte[20];
        // Each pass hashes the previous output, so the first pass hashes salt plus index and later
        // passes hash the last digest. With an iteration count of zero or less the loop never
        // runs, and the block stays all zeros.
        for (int c = 1; c <= iterationCount; ++c) {
            u = hmac(password, u);
            for (int j = 0; j < u.length; ++j) {
                t[j] ^= u[j];
            }
        }
        return t;
    }
    
    public byte[] deriveKey(final int keyLength) throws CryptoException {
        final int hLen = 20;
        // l is the number of blocks, rounded up, and r is the number of bytes taken from the last
        // block. For keyLength 24: l = 1 + 23/20 = 2 and r = 20 - (40 - 24) = 4, so key bytes 20
        // to 23 come from block 2.
        final int l = 1 + (keyLength - 1) / hLen;
        final int r = hLen - (hLen * l - keyLength);
        final byte[] key = new byte[keyLength];
        for (int j = 0; j < l; ++j) {
            // Block indices start at 1, and computeBlock writes this index into the low byte after
            // the salt.
            final byte[] t = computeBlock(password, salt, j + 1);
            int count = hLen;
            if (j + 1 == l) {
                count = r;
            }
            System.arraycopy(t, 0, key, hLen * j, count);
        }
        return key;
    }
}
