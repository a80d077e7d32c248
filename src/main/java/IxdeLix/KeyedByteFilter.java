package IxdeLix;

class KeyedByteFilter extends BufferedFilter
{
	private int[] eKey = new int[16];
	private byte[] ivec = new byte[16];
	private int rounds = 16;
	
	KeyedByteFilter(byte[] key, byte[] params, int offset, int count)
	{
		super(params, 8, 8, offset, count);
		rounds = BlockRounds.expandKey(key, eKey, ivec);
		ready = true;
		enabled = true;		
	}
	
	@Override
	protected void process() throws Exception
	{
		BlockRounds.encrypt(buffer, eKey, ivec, rounds);
	}
}
