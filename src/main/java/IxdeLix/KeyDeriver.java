package IxdeLix;

public class KeyDeriver {

	private static byte[] EMPTY_BYTES = new byte[0];
	private String algorithm = "MD5";
	private String saltText = "";
	private byte[] salt = new byte[0];

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algo) {
		algorithm = algo;
	}

	public String getSaltText() {
		return saltText;
	}

	public void setSaltText(String s) {
		saltText = s;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] s) {
		salt = s;
	}

	public void hashInPlace(byte[] b1, byte[] b2) throws CryptoException {
		hashInPlace(1, b1, b2, false);
	}

	public void hashInPlace(int passes, byte[] b1, byte[] b2)
			throws CryptoException {
		hashInPlace(passes, b1, b2, false);
	}

	public void hashInPlace(int passes, byte[] b1, byte[] b2, boolean spider)
			throws CryptoException {
		int size = 0;
		if (b1 != null) {
			size += b1.length;
		}
		if (b2 != null) {
			size += b2.length;
		}

		byte[] buffer = deriveKey(passes, algorithm, saltText, salt, size,
				spider);

		int index = 0;
		if (b1 != null) {
			System.arraycopy(buffer, index, b1, 0, /* count */b1.length);
			index += b1.length;
		}
		if (b2 != null) {
			System.arraycopy(buffer, index, b2, 0, b2.length);
			index += b2.length;
		}
	}

	public static byte[] deriveKey(int passes, String algo, String key,
			byte[] salt, int size) throws CryptoException {
		return deriveKey(passes, algo, key, salt, size, false);
	}

	public static byte[] deriveKey(int passes, String algo, String key,
			byte[] salt, int size, boolean spider) throws CryptoException {
		DigestBase ha = DigestBase.createDigest(algo);

		byte[] passwordBytes = EMPTY_BYTES;
		if (key != null && key.length() > 0) {
			passwordBytes = ByteUtil.stringToBytes(key);
		}
		if (salt == null) {
			salt = EMPTY_BYTES;
		}

		byte[] result = new byte[size];

		int byteNumber = 0;
		int resultNumber = 0;
		byte[] hash = EMPTY_BYTES;
		int i = 0;
		while (i < size) {
			ha.reset();
			// The previous hash goes before the password unless spider is set
			if (!spider) {
				ha.transformBlock(hash, 0, /* count */hash.length, hash, /* index */0);
			}
			ha.transformBlock(passwordBytes, 0, /* count */passwordBytes.length,
					passwordBytes, /* index */0);
			if (spider) {
				ha.transformBlock(hash, 0, /* count */hash.length, hash, /* index */0);
			}
			ha.transformFinalBlock(salt, 0, /* count */salt.length);
			hash = HashUtil.getHash(ha);

			for (int j = 1; j < passes; j++) {
				ha.reset();
				hash = ha.digest(hash);
			}

			while (i < size && byteNumber < hash.length) {
				result[i++] = hash[byteNumber++];
			}
			resultNumber++;
			byteNumber = 0;
		}

		return result;
	}
}
