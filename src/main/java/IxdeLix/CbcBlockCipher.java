package IxdeLix;

class CbcBlockCipher extends CipherBase {
	private int[] maskingKeys;
	private byte[] rotationKeys;
	private int rounds;

	CbcBlockCipher(final byte[] key, final byte[] iv, final int mode, final int padding) {
		super(iv, 8, 8, mode, padding);
		this.maskingKeys = new int[16];
		this.rotationKeys = new byte[16];
		this.rounds = 16;
		this.rounds = BlockRounds.expandKey(key, this.maskingKeys, this.rotationKeys);
		this.usePadding = true;
		this.initialized = true;
	}

	@Override
	protected void process() throws Exception {
		// modes 3 and 4 run the cipher forward, all other modes backward
		if (this.mode == 4 || this.mode == 3) {
			BlockRounds.encrypt(this.buffer, this.maskingKeys, this.rotationKeys, this.rounds);
		} else {
			BlockRounds.decrypt(this.buffer, this.maskingKeys, this.rotationKeys, this.rounds);
		}
	}
}
