package IxdeLix;

import java.nio.ByteBuffer;

/**
 * AES block cipher (FIPS-197): 16-byte block, keys of 16, 24 or 32 bytes.
 * The expanded key holds four words for each round key, one more round key
 * than rounds: key words + 28 in all (44, 52 or 60), which gives the rounds.
 */
class AesCore
{
  private static final byte[] SBOX = new byte[256];
  private static final byte[] INV_SBOX = new byte[256];

  static
  {
    // p runs through the powers of 3 in GF(2^8) and q through those of 1/3,
    // so q = 1/p; the S-box maps p to the affine transform of q.
    int p = 1;
    int q = 1;
    do
    {
      p ^= mul2(p);
      q ^= q << 1;
      q ^= q << 2;
      q ^= q << 4;
      q &= 0xFF;
      if ((q & 0x80) != 0)
      {
        q ^= 0x09;
      }
      SBOX[p] = (byte) (q ^ (q << 1 | q >>> 7) ^ (q << 2 | q >>> 6) ^ (q << 3 | q >>> 5) ^ (q << 4 | q >>> 4) ^ 0x63);
    }
    while (p != 1);
    SBOX[0] = 0x63;
    for (int i = 0; i < 256; i++)
    {
      INV_SBOX[SBOX[i] & 0xFF] = (byte) i;
    }
  }

  static void expandKey(byte[] key, int[] ks)
  {
    int nk = key.length / 4;
    int rcon = 1;
    ByteBuffer.wrap(key).asIntBuffer().get(ks, 0, nk);
    for (int i = nk; i < ks.length; i++)
    {
      int t = ks[i - 1];
      if (i % nk == 0)
      {
        t = subWord(t << 8 | t >>> 24) ^ rcon << 24;
        rcon = mul2(rcon);
      }
      else if (nk > 6 && i % nk == 4)
      {
        t = subWord(t);
      }
      ks[i] = ks[i - nk] ^ t;
    }
  }

  static void encryptBlock(byte[] block, int[] ks)
  {
    int rounds = ks.length / 4 - 1;
    addRoundKey(block, ks, 0);
    for (int r = 1; r <= rounds; r++)
    {
      substitute(block, SBOX);
      shiftRows(block, 1);
      if (r < rounds)
      {
        mixColumns(block, 2, 3, 1, 1);
      }
      addRoundKey(block, ks, r);
    }
  }

  static void decryptBlock(byte[] block, int[] ks)
  {
    int rounds = ks.length / 4 - 1;
    addRoundKey(block, ks, rounds);
    for (int r = rounds - 1; r >= 0; r--)
    {
      shiftRows(block, 3);
      substitute(block, INV_SBOX);
      addRoundKey(block, ks, r);
      if (r > 0)
      {
        mixColumns(block, 14, 11, 13, 9);
      }
    }
  }

  private static int subWord(int w)
  {
    int out = 0;
    for (int i = 24; i >= 0; i -= 8)
    {
      out |= (SBOX[(w >>> i) & 0xFF] & 0xFF) << i;
    }
    return out;
  }

  private static void substitute(byte[] block, byte[] box)
  {
    for (int i = 0; i < 16; i++)
    {
      block[i] = box[block[i] & 0xFF];
    }
  }

  // Byte i is row i % 4 of column i / 4; row r turns left by r * steps columns.
  private static void shiftRows(byte[] block, int steps)
  {
    byte[] s = block.clone();
    for (int i = 0; i < 16; i++)
    {
      block[i] = s[(i + 4 * (i % 4) * steps) % 16];
    }
  }

  // Multiplies each column by the circulant matrix whose first row is a b c d.
  private static void mixColumns(byte[] block, int a, int b, int c, int d)
  {
    for (int col = 0; col < 16; col += 4)
    {
      int[] s = new int[4];
      for (int i = 0; i < 4; i++)
      {
        s[i] = block[col + i] & 0xFF;
      }
      for (int i = 0; i < 4; i++)
      {
        block[col + i] = (byte) (mul(a, s[i]) ^ mul(b, s[(i + 1) % 4]) ^ mul(c, s[(i + 2) % 4]) ^ mul(d, s[(i + 3) % 4]));
      }
    }
  }

  private static void addRoundKey(byte[] block, int[] ks, int round)
  {
    for (int i = 0; i < 16; i++)
    {
      block[i] ^= ks[4 * round + i / 4] >>> (24 - 8 * (i % 4));
    }
  }

  private static int mul2(int a)
  {
    return ((a << 1) ^ ((a & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
  }

  private static int mul(int a, int b)
  {
    int p = 0;
    for (; b != 0; b >>>= 1)
    {
      if ((b & 1) != 0)
      {
        p ^= a;
      }
      a = mul2(a);
    }
    return p;
  }
}
