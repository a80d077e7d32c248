package IxdeLix;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC4 stream transform of Rc4Algorithm (keys of 1 to 256 bytes, which
 * the JDK's ARCFOUR does not all take). The same keystream serves both
 * directions; mode, padding and IV do not apply to a stream cipher.
 */
class Rc4Transform implements CipherTransform
{
  private final RC4Engine rc4 = new RC4Engine();

  Rc4Transform(byte[] key, byte[] iv, int mode, int padding)
  {
    rc4.init(true, new KeyParameter(key));
  }

  public int transformBlock(byte[] in, int off, int len, byte[] out, int outOff)
  {
    return rc4.processBytes(in, off, len, out, outOff);
  }

  public byte[] transformFinalBlock(byte[] in, int off, int len)
  {
    byte[] out = new byte[len];
    rc4.processBytes(in, off, len, out, 0);
    rc4.reset();
    return out;
  }
}
