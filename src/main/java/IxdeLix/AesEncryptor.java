package IxdeLix;

class AesEncryptor extends EncryptorBase
{
	private int[] keySchedule;
	
	AesEncryptor(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, iv.length, iv.length, mode, padding);
		// Four words for each of the rounds + 1 round keys: 44, 52 or 60.
		keySchedule = new int[key.length + 28];
		AesCore.expandKey(key, keySchedule);
		ready = true;
		enabled = true;
	}
	
	@Override
	protected void process() throws Exception
	{
		AesCore.encryptBlock(buffer, keySchedule);
	}
}
