package IxdeLix;

class KeyedBlockFilter extends BufferedFilter
{
	private int[] dKey;
	
	KeyedBlockFilter(byte[] key, byte[] params, int offset, int count)
	{
		super(params, params.length, params.length, offset, count);
		// Four words for each of the rounds + 1 round keys: 44, 52 or 60.
		dKey = new int[key.length + 28];
		AesCore.expandKey(key, dKey);
		ready = true;
		enabled = true;
	}
	
	@Override
	protected void process() throws Exception
	{
		AesCore.encryptBlock(buffer, dKey);
	}
}
