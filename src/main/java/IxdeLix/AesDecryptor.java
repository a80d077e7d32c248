package IxdeLix;

class AesDecryptor extends CipherBase
{
  private int[] keySchedule;

  AesDecryptor(byte[] key, byte[] iv, int mode, int padding)
  {
    super(iv, iv.length, iv.length, mode, padding);

    // Four words for each of the rounds + 1 round keys: 44, 52 or 60.
    keySchedule = new int[key.length + 28];
    AesCore.expandKey(key, keySchedule);

    usePadding = true;
    initialized = true;
  }

  /**
   * Processes one block of data.
   */
  @Override
  protected void process() throws Exception
  {
    if ((mode == 4) || (mode == 3))
    {
      AesCore.encryptBlock(buffer, keySchedule);
    }
    else
    {
      AesCore.decryptBlock(buffer, keySchedule);
    }
  }

}
