package IxdeLix;

class AesBlockCipher extends CipherBase
{
  private int[] keySchedule = new int[4];

  AesBlockCipher(byte[] key, byte[] buffer, int bufferOffset, int bufferLimit)
  {
    super(buffer, buffer.length, buffer.length, bufferOffset, bufferLimit);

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
