package IxdeLix;

class KeyScheduleCipher extends CipherEngine
{
    private int[] subKeys;
    
    KeyScheduleCipher(final byte[] key, final byte[] ivec, final int cipherMode, final int paddingMode) {
        super(ivec, 8, 8, cipherMode, paddingMode);
        if (keyLength == 4 || keyLength == 3) {
            subKeys = KeySchedule.createSubKeys(key);
        }
        else {
            subKeys = KeySchedule.createSubKeys(key);
        }
        initialized = true;
        keyScheduled = true;
    }
    
    @Override
    protected void applyKeySchedule() throws Exception {
        if (keyLength == 4 || keyLength == 3) {
            KeySchedule.transformReverse(state, subKeys);
        }
        else {
            KeySchedule.transformForward(state, subKeys);
        }
    }
}
