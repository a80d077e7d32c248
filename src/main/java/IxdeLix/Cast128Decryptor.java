package IxdeLix;

class Cast128Decryptor extends CipherBase {
	private int[] maskingKeys;
	private byte[] rotationKeys;
	private int rounds;

	Cast128Decryptor(final byte[] key, final byte[] iv, final int mode, final int padding) {
		super(iv, 8, 8, mode, padding);
		this.maskingKeys = new int[16];
		this.rotationKeys = new byte[16];
		this.rounds = 16;
		this.rounds = Cast128Core.expandKey(key, this.maskingKeys, this.rotationKeys);
		this.usePadding = true;
		this.initialized = true;
	}

	@Override
	protected void process() throws Exception {
		// modes 3 and 4 run the cipher forward, all other modes backward
		if (this.mode == 4 || this.mode == 3) {
			Cast128Core.encrypt(this.buffer, this.maskingKeys, this.rotationKeys, this.rounds);
		} else {
			Cast128Core.decrypt(this.buffer, this.maskingKeys, this.rotationKeys, this.rounds);
		}
	}
}
