package IxdeLix;

import java.math.BigInteger;

/**
 * DSA key values: domain parameters p, q, g and the key value x.
 */
abstract class DsaKeyBase extends KeyHolderBase
{
  protected BigInteger p;
  protected BigInteger q;
  protected BigInteger g;
  protected BigInteger x;
  protected String algorithm = "";

  void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }
}
