package IxdeLix;

class Cast128Encryptor extends EncryptorBase
{
	private int[] maskingKeys = new int[16];
	private byte[] rotationKeys = new byte[16];
	private int rounds = 16;
	
	Cast128Encryptor(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		rounds = Cast128Core.expandKey(key, maskingKeys, rotationKeys);
		ready = true;
		enabled = true;		
	}
	
	@Override
	protected void process() throws Exception
	{
		Cast128Core.encrypt(buffer, maskingKeys, rotationKeys, rounds);
	}
}
