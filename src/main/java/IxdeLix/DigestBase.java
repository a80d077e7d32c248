/*
 * Selects a hash implementation by exact name and runs it through reset, update and finish,
 * keeping the latest result in hashValue. As a transform, it passes bytes through unchanged while
 * feeding them to the hash. The digest is therefore only meaningful after transformFinalBlock has
 * run. The digest methods instead reset first and return a copy of the result.
 */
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
      // Names are matched case-sensitively, so "sha1" or "SHA256" falls through to the exception.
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
      // Returns the stored array itself, not a copy, unlike the digest methods.
      return hashValue;
   }

   public int transformBlock(byte[] in, int offset, int len, byte[] out, int outOff)
      throws CryptoException
   {
      update(in, offset, len);
      // The output is an exact copy of the input, and hashing is only a side effect.
      System.arraycopy(in, offset, out, outOff, len);

      return len;
   }

   public byte[] transformFinalBlock(byte[] in, int offset, int len)
      throws CryptoException
   {
      update(in, offset, len);
      // Finishing here ends the current hash state, and any later data needs reset before it is
      // hashed.
      hashValue = finish();
      byte[] ret = new byte[len];
      System.arraycopy(in, offset, ret, 0, len);
      return ret;
   }

   public abstract void reset() throws CryptoException;

   public byte[] digest(byte[] buffer) throws CryptoException {
      return resetAndDigest(buffer, 0, buffer.length);
   }

   public byte[] resetAndDigest(byte[] buffer, int offset, int length) throws CryptoException {
      reset();
      update(buffer, offset, length);
      hashValue = finish();
      // Cloning keeps callers from changing the stored hashValue.
      return hashValue.clone();
   }

   public byte[] digestStream(InputStream in) throws CryptoException, IOException {
      reset();

      byte[] buffer = new byte[32768];
      int read;
      // The loop ends when read returns -1 at end of stream, or 0.
      while ((read = in.read(buffer, 0, buffer.length)) > 0) {
         update(buffer, 0, read);
      }

      hashValue = finish();
      return hashValue.clone();
   }

   protected abstract void update(byte[] buffer, int offset, int length) throws CryptoException;

   protected abstract byte[] finish() throws CryptoException;

   protected int digestLength = 0;
   protected byte[] hashValue = new byte[0];
   protected int bufferLength = 0;
}
