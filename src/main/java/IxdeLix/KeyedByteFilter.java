package IxdeLix;

class KeyedByteFilter extends FixedBlockFilter
{
	private int[] eKey = new int[16];
	private byte[] ivec = new byte[16];
	private int rounds = 16;
	
	KeyedByteFilter(byte[] key, byte[] params, int offset, int count)
	{
		super(params, 8, 8, offset, count);
		rounds = ByteCipher.setupKey(key, eKey, ivec);
		ready = true;
		enabled = true;		
	}
	
	@Override
	protected void processBlock() throws Exception
	{
		ByteCipher.apply(buffer, eKey, ivec, rounds);
	}
}
