package IxdeLix;

class KeyedByteFilter extends BufferedFilter
{
	private int[] maskingKeys = new int[16];
	private byte[] rotationKeys = new byte[16];
	private int rounds = 16;
	
	KeyedByteFilter(byte[] key, byte[] iv, int mode, int padding)
	{
		super(iv, 8, 8, mode, padding);
		rounds = BlockRounds.expandKey(key, maskingKeys, rotationKeys);
		ready = true;
		enabled = true;		
	}
	
	@Override
	protected void process() throws Exception
	{
		BlockRounds.encrypt(buffer, maskingKeys, rotationKeys, rounds);
	}
}
