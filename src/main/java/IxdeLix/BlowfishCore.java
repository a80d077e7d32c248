package IxdeLix;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.ByteBuffer;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Blowfish block cipher on the P-array and four S-boxes the caller holds.
 * The key schedule is BouncyCastle's BlowfishEngine; its tables are private
 * fields of a final class, so they are copied out by reflection (cheaper than
 * the 1042 words of initial tables); the 16 rounds run here.
 */
class BlowfishCore
{
  static void initKey(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
  {
    BlowfishEngine engine = new BlowfishEngine();
    engine.init(true, new KeyParameter(key));
    String[] names = { "P", "S0", "S1", "S2", "S3" };
    int[][] to = { p, s1, s2, s3, s4 };
    try {
      for (int i = 0; i < names.length; i++) {
        Field f = BlowfishEngine.class.getDeclaredField(names[i]);
        f.setAccessible(true);
        System.arraycopy((int[]) f.get(engine), 0, to[i], 0, to[i].length);
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void encrypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
  {
    run(block, p, s1, s2, s3, s4, true);
  }

  static void decrypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4)
  {
    run(block, p, s1, s2, s3, s4, false);
  }

  private static void run(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4, boolean forward)
  {
    IntBuffer w = ByteBuffer.wrap(block).asIntBuffer();
    int l = w.get(0);
    int r = w.get(1);
    for (int i = 0; i < 16; i++) {
      l ^= p[forward ? i : 17 - i];
      r ^= ((s1[l >>> 24] + s2[(l >>> 16) & 0xff]) ^ s3[(l >>> 8) & 0xff]) + s4[l & 0xff];
      int t = l;
      l = r;
      r = t;
    }
    w.put(0, r ^ p[forward ? 17 : 0]);
    w.put(1, l ^ p[forward ? 16 : 1]);
  }
}
