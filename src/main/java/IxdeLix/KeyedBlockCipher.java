package IxdeLix;

class KeyedBlockCipher extends CipherStreamBase{
    KeyedBlockCipher(byte key[], byte iv[], int cipherMode, int doEncrypt){
        super(iv, 8, 8, cipherMode, doEncrypt);
        roundKeys = KeySchedule.expandKey(key);
        keySet = true;
        ivSet = true;
    }

    @Override
    protected void processBlocks()throws Exception{
        KeySchedule.transform(block, roundKeys);
    }

    private int roundKeys[];
}
