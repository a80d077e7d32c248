package IxdeLix;

class TripleDesEncryptor extends EncryptorBase{
    TripleDesEncryptor(byte key[], byte iv[], int cipherMode, int paddingMode){
        super(iv, 8, 8, cipherMode, paddingMode);
        roundKeys = TripleDesCore.createSubKeys(key);
        ready = true;
        enabled = true;
    }

    @Override
    protected void process()throws Exception{
        TripleDesCore.transformForward(buffer, roundKeys);
    }

    private int roundKeys[];
}
