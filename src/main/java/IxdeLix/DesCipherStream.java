package IxdeLix;

class DesCipherStream extends CipherBase {
  private int[] subkeys = new int[18];
  private int[] sbox1 = new int[256];
  private int[] sbox2 = new int[256];
  private int[] sbox3 = new int[256];
  private int[] sbox4 = new int[256];

  DesCipherStream(byte[] key, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);

    DesCore.initKey(key, subkeys, sbox1, sbox2, sbox3, sbox4);

    usePadding = true;
    initialized = true;
  }

  @Override
  protected void process() throws Exception
  {
    // Modes 3 and 4 run the block forwards.
    if ((mode == 4) || (mode == 3))
      DesCore.encrypt(buffer, subkeys, sbox1, sbox2, sbox3, sbox4);
    else
      DesCore.decrypt(buffer, subkeys, sbox1, sbox2, sbox3, sbox4);
  }
}
