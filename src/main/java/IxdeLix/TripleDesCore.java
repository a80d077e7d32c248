package IxdeLix;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * Triple DES (EDE) on DES subkeys. createSubKeys gives the forward subkeys of
 * K1, K2 and K3 (a 16-byte key is K1 K2 K1, an 8-byte key single DES); the
 * reverse direction uses them in reverse order. The DES rounds are
 * BouncyCastle's DESEngine.
 */
class TripleDesCore
{
  private static final Des DES = new Des();

  static int[] createSubKeys(byte[] key)
  {
    return DES.subKeys(key);
  }

  static void transformForward(byte[] block, int[] subKeys)
  {
    DES.run(block, subKeys, true);
  }

  static void transformReverse(byte[] block, int[] subKeys)
  {
    DES.run(block, subKeys, false);
  }

  private static final class Des extends DESEngine
  {
    int[] subKeys(byte[] key)
    {
      int[] ks = new int[96];
      for (int i = 0; i < 3; i++) {
        int at = i * 8 % key.length;
        System.arraycopy(generateWorkingKey(true, Arrays.copyOfRange(key, at, at + 8)), 0, ks, i * 32, 32);
      }
      return ks;
    }

    // Forward E(K1) D(K2) E(K3); reverse D(K3) E(K2) D(K1).
    void run(byte[] block, int[] ks, boolean forward)
    {
      for (int i = 0; i < 3; i++) {
        int k = forward ? i : 2 - i;
        boolean enc = (k != 1) == forward;
        int[] w = new int[32];
        for (int j = 0; j < 32; j += 2) {
          int s = k * 32 + (enc ? j : 30 - j);
          w[j] = ks[s];
          w[j + 1] = ks[s + 1];
        }
        desFunc(w, block, 0, block, 0);
      }
    }
  }
}
