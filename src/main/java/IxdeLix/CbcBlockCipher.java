package IxdeLix;

class CbcBlockCipher extends CipherBase {
	private int[] keyWords;
	private byte[] keyBytes;
	private int rounds;

	CbcBlockCipher(final byte[] key, final byte[] array, final int n, final int n2) {
		super(array, 8, 8, n, n2);
		this.keyWords = new int[16];
		this.keyBytes = new byte[16];
		this.rounds = 16;
		this.rounds = BlockRounds.expandKey(key, this.keyWords, this.keyBytes);
		this.usePadding = true;
		this.initialized = true;
	}

	@Override
	protected void process() throws Exception {
		// modes 3 and 4 run the cipher forward, all other modes backward
		if (this.mode == 4 || this.mode == 3) {
			BlockRounds.encrypt(this.buffer, this.keyWords, this.keyBytes, this.rounds);
		} else {
			BlockRounds.decrypt(this.buffer, this.keyWords, this.keyBytes, this.rounds);
		}
	}
}
