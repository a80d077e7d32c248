package IxdeLix;

class KeyScheduleCipher extends CipherBase
{
    private int[] subKeys;
    
    KeyScheduleCipher(final byte[] key, final byte[] ivec, final int cipherMode, final int paddingMode) {
        super(ivec, 8, 8, cipherMode, paddingMode);
        if (mode == 4 || mode == 3) {
            subKeys = KeySchedule.createSubKeys(key);
        }
        else {
            subKeys = KeySchedule.createSubKeys(key);
        }
        initialized = true;
        usePadding = true;
    }
    
    @Override
    protected void process() throws Exception {
        if (mode == 4 || mode == 3) {
            KeySchedule.transformForward(buffer, subKeys);
        }
        else {
            KeySchedule.transformReverse(buffer, subKeys);
        }
    }
}
