package IxdeLix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract base class for the supported hash functions.
 * <p/>
 * Data is fed to the hash state through update, and finish produces the
 * final hash value.
 */
abstract class DigestBase implements CipherTransform
{
   /**
    * Creates a new instance of the requested digest.
    */
   public static DigestBase createDigest(String name) throws CryptoException {
      if (name.equals("SHA1")) {
         return new Sha1Digest();
      }
      else if (name.equals("MD5")) {
         return new Md5Digest();
      }
      else if (name.equals("SHA-256")) {
         return new Sha256Digest();
      }

      throw new CryptoException("Hash algorithm " + name + " is not supported.");
   }

   public int getDigestLength() {
      return digestLength;
   }

   public byte[] getDigestBytes() {
      return pending;
   }

   public int transformBlock(byte[] stuffPtr, int offset, int stuffLen, byte[] dataPtr, int dOffset)
      throws CryptoException
   {
      update(stuffPtr, offset, stuffLen);
      System.arraycopy(stuffPtr, offset, dataPtr, dOffset, stuffLen);

      return stuffLen;
   }

   public byte[] transformFinalBlock(byte[] stuffPtr, int offset, int stuffLen)
      throws CryptoException
   {
      update(stuffPtr, offset, stuffLen);
      pending = finish();
      byte[] ret = new byte[stuffLen];
      System.arraycopy(stuffPtr, offset, ret, 0, stuffLen);
      return ret;
   }

   public abstract void reset() throws CryptoException;

   public byte[] digest(byte[] buffer) throws CryptoException {
      return resetAndDigest(buffer, 0, buffer.length);
   }

   public byte[] resetAndDigest(byte[] buffer, int offset, int length) throws CryptoException {
      reset();
      update(buffer, offset, length);
      pending = finish();
      return (byte[])pending.clone();
   }

   public byte[] digestStream(InputStream in) throws CryptoException, IOException {
      reset();

      byte[] buffer = new byte[32768];
      int offset = 0;
      int read;
      while ((read = in.read(buffer, 0, buffer.length)) > 0) {
         update(buffer, 0, read);
      }

      pending = finish();
      return (byte[])pending.clone();
   }

   protected abstract void update(byte[] buffer, int offset, int length) throws CryptoException;

   protected abstract byte[] finish() throws CryptoException;

   protected int digestLength = 0;
   protected byte[] pending = new byte[0];
   protected int bufferLength = 0;
}
