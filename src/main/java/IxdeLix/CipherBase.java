package IxdeLix;

import java.util.Arrays;

/**
 * Base of the block-cipher transforms (.NET SymmetricTransform). It runs the
 * modes CBC=1, OFB=3 and CFB=4 and the paddings None=1 and PKCS7=2 (the .NET
 * numbers the algorithms and subclasses use) around the one-block hook, which
 * transforms {@code buffer} in place. A transform decrypts unless
 * {@code encrypting} is set; in OFB and CFB the hook runs the cipher forward
 * either way.
 */
abstract class CipherBase implements CipherTransform
{
  int mode;
  int padding;
  byte[] buffer;
  boolean usePadding;
  boolean initialized;
  boolean encrypting;

  private final byte[] iv;
  private final int blockBytes;
  private final int unit;
  private byte[] register;
  // Decrypting with padding: the last block, kept back until the final call.
  private byte[] held;

  CipherBase(byte[] iv, int blockBytes, int feedbackBytes, int mode, int padding)
  {
    this.iv = iv == null ? new byte[blockBytes] : Arrays.copyOf(iv, blockBytes);
    this.blockBytes = blockBytes;
    this.unit = (mode == 3 || mode == 4) ? feedbackBytes : blockBytes;
    this.mode = mode;
    this.padding = padding;
    buffer = new byte[blockBytes];
    register = this.iv.clone();
  }

  protected abstract void process() throws Exception;

  public int transformBlock(byte[] in, int off, int len, byte[] out, int outOff) throws CryptoException
  {
    if (len % unit != 0) {
      throw new CryptoException("The input is not a whole number of blocks.");
    }
    byte[] data = run(in, off, len);
    if (encrypting || padding != 2 || len == 0) {
      System.arraycopy(data, 0, out, outOff, len);
      return len;
    }
    int n = 0;
    if (held != null) {
      System.arraycopy(held, 0, out, outOff, unit);
      n = unit;
    }
    System.arraycopy(data, 0, out, outOff + n, len - unit);
    held = Arrays.copyOfRange(data, len - unit, len);
    return n + len - unit;
  }

  public byte[] transformFinalBlock(byte[] in, int off, int len) throws CryptoException
  {
    try {
      if (padding != 1 && padding != 2) {
        throw new CryptoException("Padding mode " + padding + " is not supported.");
      }
      int rem = len % unit;
      boolean stream = mode == 3 || mode == 4;
      if (encrypting) {
        if (rem != 0 && padding == 1 && !stream) {
          throw new CryptoException("The data to encrypt is not a whole number of blocks.");
        }
        int n = padding == 2 || rem != 0 ? unit - rem : 0;
        byte[] data = Arrays.copyOf(Arrays.copyOfRange(in, off, off + len), len + n);
        Arrays.fill(data, len, data.length, (byte) n);
        data = run(data, 0, data.length);
        return padding == 1 ? Arrays.copyOf(data, len) : data;
      }
      if (rem != 0 && (padding != 1 || !stream)) {
        throw new CryptoException("The data to decrypt is not a whole number of blocks.");
      }
      int full = rem == 0 ? len : len + unit - rem;
      byte[] plain = run(Arrays.copyOf(Arrays.copyOfRange(in, off, off + len), full), 0, full);
      if (held != null) {
        byte[] all = Arrays.copyOf(held, unit + full);
        System.arraycopy(plain, 0, all, unit, full);
        plain = all;
      }
      if (padding == 1 || plain.length == 0) {
        return Arrays.copyOf(plain, plain.length - (full - len));
      }
      int n = plain[plain.length - 1] & 0xff;
      boolean ok = n >= 1 && n <= unit;
      for (int i = plain.length - n; ok && i < plain.length - 1; i++) {
        ok = plain[i] == n;
      }
      if (!ok) {
        throw new CryptoException("Padding is invalid and cannot be removed.");
      }
      return Arrays.copyOf(plain, plain.length - n);
    }
    finally {
      register = iv.clone();
      held = null;
    }
  }

  private byte[] run(byte[] in, int off, int len) throws CryptoException
  {
    byte[] out = new byte[len];
    try {
      for (int p = 0; p < len; p += unit) {
        if (mode == 1) {
          for (int i = 0; i < unit; i++) {
            buffer[i] = (byte) (encrypting ? in[off + p + i] ^ register[i] : in[off + p + i]);
          }
          process();
          for (int i = 0; i < unit; i++) {
            out[p + i] = (byte) (encrypting ? buffer[i] : buffer[i] ^ register[i]);
          }
          System.arraycopy(encrypting ? out : in, encrypting ? p : off + p, register, 0, unit);
        }
        else if (mode == 3 || mode == 4) {
          System.arraycopy(register, 0, buffer, 0, blockBytes);
          process();
          for (int i = 0; i < unit; i++) {
            out[p + i] = (byte) (in[off + p + i] ^ buffer[i]);
          }
          System.arraycopy(register, unit, register, 0, blockBytes - unit);
          if (mode == 3) {
            System.arraycopy(buffer, 0, register, blockBytes - unit, unit);
          }
          else {
            System.arraycopy(encrypting ? out : in, encrypting ? p : off + p, register, blockBytes - unit, unit);
          }
        }
        else {
          throw new CryptoException("Cipher mode " + mode + " is not supported.");
        }
      }
    }
    catch (CryptoException e) {
      throw e;
    }
    catch (Exception e) {
      throw new CryptoException(e.toString());
    }
    return out;
  }
}
