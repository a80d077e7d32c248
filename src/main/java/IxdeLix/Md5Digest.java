package IxdeLix;

class Md5Digest extends JdkDigest
{
   Md5Digest() {
      super("MD5");
   }
}
