package IxdeLix;

public class CipherSuiteConfig
  extends BlockCipherSpec
{
  public CipherSuiteConfig()
  {
    this.supportedKeySizes = new SizeRange[] { new SizeRange(8, 2048, 8) };
    this.supportedIvSizes = new SizeRange[] { new SizeRange(8, 2048, 8) };
    
    this.blockSize = 64;
    this.ivSize = 64;
    this.keySize = 128;
    this.mode = 1;
    this.padding = 1;
  }
  
  @Override
  public void generateKey()
    throws HashException
  {
    setKey(SecureRandomUtil.randomBytes(this.keySize / 8));
  }
  
  @Override
  public void generateIv()
    throws HashException
  {
    setIv(SecureRandomUtil.randomBytes(this.ivSize / 8));
  }
  
  @Override
  public HashFunction createEncryptor(byte[] key, byte[] iv)
    throws HashException
  {
    return new CipherEncryptor(key, iv, this.mode, this.padding);
  }
  
  @Override
  public HashFunction createDecryptor(byte[] key, byte[] iv)
    throws HashException
  {
    return new CipherDecryptor(key, iv, this.mode, this.padding);
  }
}
