package IxdeLix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A DigestBase over the JDK's MessageDigest.
 */
abstract class JdkDigest extends DigestBase
{
   private final MessageDigest md;

   JdkDigest(String algorithm) {
      try {
         md = MessageDigest.getInstance(algorithm);
      }
      catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
      digestLength = md.getDigestLength();
   }

   public void reset() {
      md.reset();
   }

   protected void update(byte[] buffer, int offset, int length) {
      md.update(buffer, offset, length);
   }

   protected byte[] finish() {
      return md.digest();
   }
}
