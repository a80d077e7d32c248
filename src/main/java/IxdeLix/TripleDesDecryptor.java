package IxdeLix;

class TripleDesDecryptor extends CipherBase
{
    private int[] subKeys;
    
    TripleDesDecryptor(final byte[] key, final byte[] ivec, final int cipherMode, final int paddingMode) {
        super(ivec, 8, 8, cipherMode, paddingMode);
        if (mode == 4 || mode == 3) {
            subKeys = TripleDesCore.createSubKeys(key);
        }
        else {
            subKeys = TripleDesCore.createSubKeys(key);
        }
        initialized = true;
        usePadding = true;
    }
    
    @Override
    protected void process() throws Exception {
        if (mode == 4 || mode == 3) {
            TripleDesCore.transformForward(buffer, subKeys);
        }
        else {
            TripleDesCore.transformReverse(buffer, subKeys);
        }
    }
}
