/*
 * Derives key and IV bytes from a password and salt by chaining digests. Each round hashes the
 * previous round's output together with the password and salt, then rehashes that result passes -
 * 1 more times. Each round's bytes are copied into the result until the requested size is filled.
 * hashInPlace fills caller-supplied key and iv arrays from one derived buffer, key bytes first.
 */
package IxdeLix;

public class KeyDeriver {

	private static byte[] EMPTY_BYTES = new byte[0];
	private String algorithm = "MD5";
	private String password = "";
	private byte[] salt = new byte[0];

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algo) {
		algorithm = algo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String s) {
		password = s;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] s) {
		salt = s;
	}

	public void hashInPlace(byte[] key, byte[] iv) throws CryptoException {
		hashInPlace(1, key, iv, false);
	}

	public void hashInPlace(int passes, byte[] key, byte[] iv)
			throws CryptoException {
		hashInPlace(passes, key, iv, false);
	}

	public void hashInPlace(int passes, byte[] key, byte[] iv, boolean hashAfterPassword)
			throws CryptoException {
		int size = 0;
		if (key != null) {
			size += key.length;
		}
		if (iv != null) {
			size += iv.length;
		}

		// One buffer sized key.length + iv.length is derived. For example, a 16-byte key and an
		// 8-byte iv take result bytes 0..15 and then 16..23.
		byte[] buffer = deriveKey(passes, algorithm, password, salt, size,
				hashAfterPassword);

		int index = 0;
		if (key != null) {
			System.arraycopy(buffer, index, key, 0, /* count */key.length);
			index += key.length;
		}
		if (iv != null) {
			System.arraycopy(buffer, index, iv, 0, iv.length);
			index += iv.length;
		}
	}

	public static byte[] deriveKey(int passes, String algo, String password,
			byte[] salt, int size) throws CryptoException {
		return deriveKey(passes, algo, password, salt, size, false);
	}

	public static byte[] deriveKey(int passes, String algo, String password,
			byte[] salt, int size, boolean hashAfterPassword) throws CryptoException {
		DigestBase digest = DigestBase.createDigest(algo);

		byte[] passwordBytes = EMPTY_BYTES;
		if (password != null && password.length() > 0) {
			passwordBytes = ByteUtil.stringToBytes(password);
		}
		if (salt == null) {
			salt = EMPTY_BYTES;
		}

		byte[] result = new byte[size];

		int byteNumber = 0;
		int resultNumber = 0;
		// In the first round the previous hash is empty, so only the password and salt are
		// digested.
		byte[] hash = EMPTY_BYTES;
		int i = 0;
		while (i < size) {
			digest.reset();
			// The previous hash goes before the password unless hashAfterPassword is set
			if (!hashAfterPassword) {
				digest.transformBlock(hash, 0, /* count */hash.length, hash, /* index */0);
			}
			digest.transformBlock(passwordBytes, 0, /* count */passwordBytes.length,
					passwordBytes, /* index */0);
			if (hashAfterPassword) {
				digest.transformBlock(hash, 0, /* count */hash.length, hash, /* index */0);
			}
			digest.transformFinalBlock(salt, 0, /* count */salt.length);
			hash = HashUtil.getHash(digest);

			// A passes value of 1 or below adds no extra rehashing.
			for (int j = 1; j < passes; j++) {
				digest.reset();
				hash = digest.digest(hash);
			}

			// Each round contributes at most hash.length bytes; the unused tail of the last hash
			// is dropped.
			while (i < size && byteNumber < hash.length) {
				result[i++] = hash[byteNumber++];
			}
			resultNumber++;
			byteNumber = 0;
		}

		return result;
	}
}
