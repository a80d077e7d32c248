package IxdeLix;

class KeyedBlockCipher extends BufferedFilter{
    KeyedBlockCipher(byte key[], byte iv[], int cipherMode, int paddingMode){
        super(iv, 8, 8, cipherMode, paddingMode);
        roundKeys = KeySchedule.createSubKeys(key);
        ready = true;
        enabled = true;
    }

    @Override
    protected void process()throws Exception{
        KeySchedule.transformForward(buffer, roundKeys);
    }

    private int roundKeys[];
}
