package IxdeLix;

class KeyedBlockFilter extends BufferedFilter
{
	private int[] dKey = new int[4];
	
	KeyedBlockFilter(byte[] key, byte[] params, int offset, int count)
	{
		super(params, params.length, params.length, offset, count);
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
