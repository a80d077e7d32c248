package IxdeLix;

class Sha256Digest extends JdkDigest
{
   Sha256Digest() {
      super("SHA-256");
   }
}
