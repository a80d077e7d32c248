package IxdeLix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.HexFormat;

import org.junit.Test;

public class CryptoTest
{
    static final byte[] PT = "The quick brown fox jumps".getBytes();
    static final byte[] K16 = h("0123456789abcdeffedcba9876543210");
    static final byte[] K24 = h("0123456789abcdeffedcba987654321089abcdef01234567");
    static final byte[] IV = h("0001020304050607");

    static byte[] h(String s)
    {
        return HexFormat.of().parseHex(s);
    }

    static byte[] run(CipherTransform t, byte[] in) throws CryptoException
    {
        return t.transformFinalBlock(in, 0, in.length);
    }

    // Known answers from `openssl enc -provider legacy -<cipher> -K <K16|K24> -iv <IV>` over PT
    // (PKCS7 padding in CBC, none in OFB/CFB); AES's with the 16-byte IV 0001..0f, and one block each from
    // FIPS-197 C.1 and C.3 (zero IV, no padding).
    @Test
    public void ciphersEncryptAndDecryptKnownAnswers() throws Exception
    {
        byte[] des3 = h("9b819c6a68c2c303fb82e8deb35e68bb25ba73f73e44cad18db1b0ef22bdf9ab");
        TripleDesEngine des = new TripleDesEngine();
        des.setKey(K24);
        assertArrayEquals(des3, run(des.createEncryptor(des.key, IV), PT));
        assertArrayEquals(PT, run(des.createDecryptor(des.key, IV), des3));
        assertArrayEquals(h("4d28774dd3eff6330e1ceb3a5a5afdaab75e8a5e210d7a120904faaaa8e80a72"),
            run(new TripleDesEncryptor(K16, IV, 1, 2), PT));
        assertArrayEquals(PT, run(new TripleDesDecryptor(K24, IV, 4, 1), h("cc9c22f75a9be494b205a2147e6d58629d7a0c93ae79e865dc")));
        des.generateKey();
        des.generateIv();
        assertEquals(8, des.iv.length);
        assertArrayEquals(PT, run(des.createDecryptor(des.key, des.iv), run(des.createEncryptor(des.key, des.iv), PT)));

        byte[] cast = h("86b81df127fd34e0df8a3d4416d1730cf051a76462b5f14913725b3759fb048b");
        assertArrayEquals(cast, run(new Cast128Encryptor(K16, IV, 1, 2), PT));
        assertArrayEquals(PT, run(new Cast128Decryptor(K16, IV, 1, 2), cast));
        assertArrayEquals(PT, run(new Cast128Decryptor(K16, IV, 3, 1), h("97a2bda19a609a6d528f753d31abd55d1a3ed97f369e71bb51")));

        byte[] seq = h("000102030405060708090a0b0c0d0e0f");
        byte[] fips = h("00112233445566778899aabbccddeeff");
        assertArrayEquals(h("69c4e0d86a7b0430d8cdb78070b4c55a"), run(new AesEncryptor(seq, new byte[16], 1, 1), fips));
        assertArrayEquals(fips, run(new AesDecryptor(h("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"),
            new byte[16], 1, 1), h("8ea2b7ca516745bfeafc49904b496089")));
        byte[] aes = h("5a7be096b0ad763c56caa37fd9fcf23785d29e360ebf194d6f5ae35d0ee818a0");
        assertArrayEquals(aes, run(new AesEncryptor(K16, seq, 1, 2), PT));
        assertArrayEquals(PT, run(new AesDecryptor(K16, seq, 1, 2), aes));
        assertArrayEquals(PT, run(new AesDecryptor(K16, seq, 4, 1), h("0e11071c2fc99360b4373706575d243e61136259f348db5f49")));

        assertArrayEquals(PT, run(new BlowfishDecryptor(K16, IV, 1, 2), h("35618f1166c1454f30855218b9bf0cf227b5840d8ee145a460b45b607b5fa584")));
        assertArrayEquals(PT, run(new BlowfishDecryptor(K16, IV, 3, 1), h("79a79d643182acbe43363b486b6180319bed1cb0fc7d0e74d4")));
        assertArrayEquals(PT, run(new BlowfishDecryptor(K16, IV, 4, 1), h("79a79d643182acbe49b4b66e2b447ffe49148bd2d08c0fa450")));

        byte[] rc4 = h("f910fabba348de9c66bf349f169de20b9d43ed76b22b02ee40");
        Rc4Algorithm arc = new Rc4Algorithm();
        assertArrayEquals(rc4, run(arc.createEncryptor(K16, null), PT));
        assertArrayEquals(PT, run(arc.createDecryptor(K16, null), rc4));
    }

    @Test
    public void badKeySizesAndWeakKeysRefused() throws Exception
    {
        for (byte[] key : new byte[][] { new byte[20], new byte[8] }) {
            try {
                new TripleDesEngine().setKey(key);
                fail();
            }
            catch (CryptoException e) {
                assertTrue(e.getMessage().contains("not supported"));
            }
        }
        try {
            new TripleDesEngine().setKey(h("0101010101010101fedcba9876543210"));
            fail();
        }
        catch (CryptoException e) {
            assertTrue(e.getMessage().contains("weak"));
        }
        new Rc4Algorithm().setKey(new byte[1]);
        try {
            new Rc4Algorithm().setKey(new byte[257]);
            fail();
        }
        catch (CryptoException e) {
        }
    }

    @Test
    public void wrongPaddingAndPartialBlocksDetected() throws Exception
    {
        byte[] block = run(new TripleDesEncryptor(K24, IV, 1, 1), "1234567\0".getBytes());
        try {
            run(new TripleDesDecryptor(K24, IV, 1, 2), block);
            fail();
        }
        catch (CryptoException e) {
            assertTrue(e.getMessage().contains("Padding is invalid"));
        }
        try {
            run(new TripleDesEncryptor(K24, IV, 1, 1), PT);
            fail();
        }
        catch (CryptoException e) {
        }
        // ECB and the Zeros/ANSI X9.23/ISO 10126 paddings are not used, so not supported
        for (CipherTransform t : new CipherTransform[] { new TripleDesEncryptor(K24, IV, 2, 1), new TripleDesDecryptor(K24, IV, 1, 4) }) {
            try {
                run(t, block);
                fail();
            }
            catch (CryptoException e) {
                assertTrue(e.getMessage().endsWith("is not supported."));
            }
        }
    }

    @Test
    public void decryptInPiecesHoldsBackTheLastBlock() throws Exception
    {
        byte[] ct = run(new TripleDesEncryptor(K24, IV, 1, 2), PT);
        CipherTransform dec = new TripleDesDecryptor(K24, IV, 1, 2);
        byte[] out = new byte[32];
        int n = dec.transformBlock(ct, 0, 16, out, 0);
        assertEquals(8, n);
        n += dec.transformBlock(ct, 16, 8, out, n);
        byte[] last = dec.transformFinalBlock(ct, 24, 8);
        System.arraycopy(last, 0, out, n, last.length);
        assertEquals(new String(PT), new String(out, 0, n + last.length));
    }

    // FIPS 180 / RFC 1321 "abc" digests, RFC 2202 HMAC-SHA1 test case 2
    @Test
    public void digestsAndHmacMatchPublishedVectors() throws Exception
    {
        byte[] abc = "abc".getBytes();
        assertArrayEquals(h("a9993e364706816aba3e25717850c26c9cd0d89d"), DigestBase.createDigest("SHA1").digest(abc));
        assertArrayEquals(h("900150983cd24fb0d6963f7d28e17f72"), DigestBase.createDigest("MD5").digest(abc));
        byte[] sha256 = h("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");
        DigestBase sha = DigestBase.createDigest("SHA-256");
        assertArrayEquals(sha256, sha.digestStream(new ByteArrayInputStream(abc)));
        sha.reset();
        sha.transformBlock(abc, 0, 1, new byte[1], 0);
        assertArrayEquals(h("6263"), sha.transformFinalBlock(abc, 1, 2));
        assertArrayEquals(sha256, sha.getDigestBytes());
        assertArrayEquals(h("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"),
            new HmacSha1("Jefe".getBytes()).digest("what do ya want for nothing?".getBytes()));
    }

    @Test
    public void unknownHashNamesRefused() throws Exception
    {
        for (String name : new String[] { "SHA-512", "KeyedHashAlgorithm" }) {
            try {
                if (name.startsWith("SHA")) {
                    DigestBase.createDigest(name);
                }
                else {
                    KeyedHashBase.createDefault();
                }
                fail();
            }
            catch (CryptoException e) {
                assertTrue(e.getMessage().endsWith(name + " is not supported."));
            }
        }
    }

    // `openssl enc -des-ede3-cbc -k pass -S 0102030405060708 -P -md md5`; RFC 6070
    @Test
    public void keysDerivedLikeOpensslAndPbkdf2() throws Exception
    {
        KeyDeriver kd = new KeyDeriver();
        kd.setPassword("pass");
        kd.setSalt(h("0102030405060708"));
        byte[] key = new byte[24];
        byte[] iv = new byte[8];
        kd.hashInPlace(key, iv);
        assertArrayEquals(h("86A00079BEB5DCA79870668BB0C56A7EB158E10AC9A1EC44"), key);
        assertArrayEquals(h("CD2FD6CCF7796367"), iv);

        assertArrayEquals(h("0c60c80f961f0e71f3a9b524af6012062fe037a6"),
            new Pbkdf2KeyDeriver("password".getBytes(), "salt".getBytes(), 1).deriveKey(20));
        assertArrayEquals(h("4b007901b765489abead49d926f721d065a429c1"),
            new Pbkdf2KeyDeriver("password".getBytes(), "salt".getBytes(), 4096).deriveKey(20));
        assertArrayEquals(h("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038"),
            new Pbkdf2KeyDeriver("passwordPASSWORDpassword".getBytes(), "saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(), 4096).deriveKey(25));
    }

    @Test
    public void rsaKeyImportedSignsAndDsaKeyRead() throws Exception
    {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();
        RsaKeyHolder rsa = new RsaKeyHolder() {};
        rsa.modulus = k.getModulus();
        rsa.publicExponent = k.getPublicExponent();
        rsa.privateExponent = k.getPrivateExponent();
        rsa.primeP = k.getPrimeP();
        rsa.primeQ = k.getPrimeQ();
        rsa.initKeys("");
        assertEquals(k.getCrtCoefficient(), rsa.crtCoefficient);
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(rsa.privateKey);
        sig.update(PT);
        byte[] signature = sig.sign();
        sig.initVerify(rsa.publicKey);
        sig.update(PT);
        assertTrue(sig.verify(signature));

        gen = KeyPairGenerator.getInstance("DSA");
        gen.initialize(1024);
        DSAPublicKey pub = (DSAPublicKey) gen.generateKeyPair().getPublic();
        DsaPrivateKey dsa = new DsaPrivateKey(pub.getEncoded(), "DSA");
        assertEquals(pub.getParams().getP(), dsa.p);
        assertEquals(pub.getParams().getQ(), dsa.q);
        assertEquals(pub.getParams().getG(), dsa.g);
        assertEquals(pub.getY(), dsa.x);
    }

    @Test
    public void missingOrBadKeyDataRefused() throws Exception
    {
        try {
            new RsaKeyHolder() {}.initKeys("");
            fail();
        }
        catch (ComponentException e) {
            assertEquals(280, e.getCode());
            assertEquals("RSA key data contained no modulus.", e.getMessage());
        }
        try {
            new DsaPrivateKey(new byte[] { 4, 1, 0 }, "DSA");
            fail();
        }
        catch (ComponentException e) {
            assertEquals(280, e.getCode());
        }
    }
}
