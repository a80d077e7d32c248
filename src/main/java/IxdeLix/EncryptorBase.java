package IxdeLix;

/**
 * Encrypting face of CipherBase: the encryptors' constructors pass no
 * direction, so this class sets it.
 */
abstract class EncryptorBase extends CipherBase
{
  boolean ready;
  boolean enabled;

  EncryptorBase(byte[] iv, int blockBytes, int feedbackBytes, int mode, int padding)
  {
    super(iv, blockBytes, feedbackBytes, mode, padding);
    encrypting = true;
  }
}
