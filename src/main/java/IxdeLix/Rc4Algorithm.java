package IxdeLix;

public class Rc4Algorithm
  extends CipherSpecBase
{
  public Rc4Algorithm()
  {
    this.keySizes = new KeySizeSpec[] { new KeySizeSpec(8, 2048, 8) };
    this.blockSizes = new KeySizeSpec[] { new KeySizeSpec(8, 2048, 8) };
    
    this.blockSize = 64;
    this.ivSize = 64;
    this.keySize = 128;
    this.mode = 1;
    this.padding = 1;
  }
  
  @Override
  public void generateKey()
    throws CryptoException
  {
    setKey(SecureRandomUtil.randomBytes(this.keySize / 8));
  }
  
  @Override
  public void generateIv()
    throws CryptoException
  {
    setIv(SecureRandomUtil.randomBytes(this.ivSize / 8));
  }
  
  @Override
  public CipherTransform createEncryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    return new Rc4Transform(key, iv, this.mode, this.padding);
  }
  
  @Override
  public CipherTransform createDecryptor(byte[] key, byte[] iv)
    throws CryptoException
  {
    // RC4: the same keystream decrypts.
    return new Rc4Transform(key, iv, this.mode, this.padding);
  }
}
