package IxdeLix;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * CAST-128 block cipher: key schedule and round functions from BouncyCastle's
 * CAST5Engine, rounds run here on the masking (km) and rotation (kr) keys.
 */
class Cast128Core
{
  private static final Rounds ROUNDS = new Rounds();

  /** Fills km and kr from the key; returns the number of rounds (12 for keys up to 80 bits). */
  static int expandKey(byte[] key, int[] km, byte[] kr)
  {
    return new Rounds().schedule(key, km, kr);
  }

  static void encrypt(byte[] block, int[] km, byte[] kr, int rounds)
  {
    ROUNDS.run(block, km, kr, rounds, true);
  }

  static void decrypt(byte[] block, int[] km, byte[] kr, int rounds)
  {
    ROUNDS.run(block, km, kr, rounds, false);
  }

  private static final class Rounds extends CAST5Engine
  {
    int schedule(byte[] key, int[] km, byte[] kr)
    {
      setKey(key);
      for (int i = 0; i < 16; i++) {
        km[i] = _Km[i + 1];
        kr[i] = (byte) _Kr[i + 1];
      }
      return key.length < 11 ? RED_ROUNDS : MAX_ROUNDS;
    }

    void run(byte[] block, int[] km, byte[] kr, int rounds, boolean forward)
    {
      int l = BytesTo32bits(block, 0);
      int r = BytesTo32bits(block, 4);
      for (int n = 0; n < rounds; n++) {
        int i = forward ? n : rounds - 1 - n;
        int f = i % 3 == 0 ? F1(r, km[i], kr[i]) : i % 3 == 1 ? F2(r, km[i], kr[i]) : F3(r, km[i], kr[i]);
        int t = r;
        r = l ^ f;
        l = t;
      }
      Bits32ToBytes(r, block, 0);
      Bits32ToBytes(l, block, 4);
    }
  }
}
