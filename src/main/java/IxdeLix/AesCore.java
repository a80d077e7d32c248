package IxdeLix;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * TEA block cipher (64-bit block, 128-bit key held as four words), run by
 * BouncyCastle's TEAEngine.
 */
class AesCore
{
  static void expandKey(byte[] key, int[] ks)
  {
    ByteBuffer.wrap(Arrays.copyOf(key, 16)).asIntBuffer().get(ks, 0, 4);
  }

  static void encryptBlock(byte[] block, int[] ks)
  {
    run(true, block, ks);
  }

  static void decryptBlock(byte[] block, int[] ks)
  {
    run(false, block, ks);
  }

  private static void run(boolean forward, byte[] block, int[] ks)
  {
    ByteBuffer key = ByteBuffer.allocate(16);
    key.asIntBuffer().put(ks, 0, 4);
    TEAEngine tea = new TEAEngine();
    tea.init(forward, new KeyParameter(key.array()));
    tea.processBlock(block, 0, block, 0);
  }
}
