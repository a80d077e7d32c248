package IxdeLix;

class BlowfishDecryptor extends CipherBase {
  private int[] subkeys = new int[18];
  private int[] sbox1 = new int[256];
  private int[] sbox2 = new int[256];
  private int[] sbox3 = new int[256];
  private int[] sbox4 = new int[256];

  BlowfishDecryptor(byte[] key, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);

    BlowfishCore.initKey(key, subkeys, sbox1, sbox2, sbox3, sbox4);

    usePadding = true;
    initialized = true;
  }

  @Override
  protected void process() throws Exception
  {
    // Modes 3 and 4 run the block forwards.
    if ((mode == 4) || (mode == 3))
      BlowfishCore.encrypt(buffer, subkeys, sbox1, sbox2, sbox3, sbox4);
    else
      BlowfishCore.decrypt(buffer, subkeys, sbox1, sbox2, sbox3, sbox4);
  }
}
