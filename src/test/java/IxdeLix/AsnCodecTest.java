package IxdeLix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class AsnCodecTest {

    // openssl req -x509 (EC P-256, SAN DNS/email/URI/IP), then crl2pkcs7 -nocrl -outform DER
    static final byte[] P7B = Base64.getDecoder().decode("MIIB+gYJKoZIhvcNAQcCoIIB6zCCAecCAQExADALBgkqhkiG9w0BBwGgggHPMIIByzCCAXCgAwIBAgIUfGXmfu0+4qHyGytkgqvrfqmH4/4wCgYIKoZIzj0EAwIwEzERMA8GA1UEAwwIYXNuLnRlc3QwHhcNMjYxMjEwMTczMzU2WhcNMzYxMjA3MTczMzU2WjATMREwDwYDVQQDDAhhc24udGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEbY5Oy7E8rXU2621UM2TyRNEThK1QD+eQLfsWuiQLAdD4HGME62763V5zHZY7Imm54C8ytgnqds+rkctF13q82jgaEwgZ4wHQYDVR0OBBYEFFdQXh1wd5zFec3PQXjdUOsw+GGxMB8GA1UdIwQYMBaAFFdQXh1wd5zFec3PQXjdUOsw+GGxMA8GA1UdEwEB/wQFMAMBAf8wSwYDVR0RBEQwQoIQd3d3LmV4YW1wbGUudGVzdIEQb3BzQGV4YW1wbGUudGVzdIYWaHR0cHM6Ly9leGFtcGxlLnRlc3QveIcEwKgBCjAKBggqhkjOPQQDAgNJADBGAiEAulftypgMPCDnTdTlMddPZTEyE9QAQrUft028vZCmo+ECIQDBZAIPDS6wps1oAZnTHfg60wBUEK+y5ZrwpdkV4aSu+zEA");
    // the same certificate: openssl pkcs12 -export -nokeys -certpbe NONE -nomac
    static final byte[] P12 = Base64.getDecoder().decode("MIICNQIBAzCCAi4GCSqGSIb3DQEHAaCCAh8EggIbMIICFzCCAhMGCSqGSIb3DQEHAaCCAgQEggIAMIIB/DCCAfgGCyqGSIb3DQEMCgEDoIIB5zCCAeMGCiqGSIb3DQEJFgGgggHTBIIBzzCCAcswggFwoAMCAQICFHxl5n7tPuKh8hsrZIKr636ph+P+MAoGCCqGSM49BAMCMBMxETAPBgNVBAMMCGFzbi50ZXN0MB4XDTI2MTIxMDE3MzM1NloXDTM2MTIwNzE3MzM1NlowEzERMA8GA1UEAwwIYXNuLnRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARG2OTsuxPK11NuttVDNk8kTRE4StUA/nkC37FrokCwHQ+BxjBOtu+t1ecx2WOyJpueAvMrYJ6nbPq5HLRdd6vNo4GhMIGeMB0GA1UdDgQWBBRXUF4dcHecxXnNz0F43VDrMPhhsTAfBgNVHSMEGDAWgBRXUF4dcHecxXnNz0F43VDrMPhhsTAPBgNVHRMBAf8EBTADAQH/MEsGA1UdEQREMEKCEHd3dy5leGFtcGxlLnRlc3SBEG9wc0BleGFtcGxlLnRlc3SGFmh0dHBzOi8vZXhhbXBsZS50ZXN0L3iHBMCoAQowCgYIKoZIzj0EAwIDSQAwRgIhALpX7cqYDDwg503U5THXT2UxMhPUAEK1H7dNvL2QpqPhAiEAwWQCDw0usKbNaAGZ0x34OtMAVBCvsuWa8KXZFeGkrvs=");

    static X509Certificate cert(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(der)).iterator().next();
    }

    static byte[] tlv(int tag, byte[] content) {
        AsnStream s = new AsnStream();
        s.writeTagged(content, tag);
        return s.toBytes();
    }

    static byte[] encode(BerElement e) {
        AsnStream s = new AsnStream();
        e.encode(s);
        return s.toBytes();
    }

    static int code(Runnable r) {
        try {
            r.run();
        } catch (ComponentException e) {
            return e.getCode();
        }
        return -1;
    }

    @Test
    public void derElementDecodesAndReencodes() {
        byte[] der = tlv(4, new byte[300]);
        assertEquals(0x82, der[1] & 0xFF);
        AsnElement e = new AsnElement();
        e.setTag(4);
        e.decode(der);
        assertEquals(300, e.data.length);
        assertArrayEquals(der, e.encode());
        assertEquals(der.length, e.encodedLength);
    }

    @Test
    public void tagMismatchAndTruncatedInputAreErrors() {
        AsnElement e = new AsnElement();
        e.setTag(2);
        assertEquals(222, code(() -> e.decode(new byte[] {4, 1, 7})));
        AsnElement any = new AsnField();
        assertEquals(222, code(() -> any.decode(Arrays.copyOf(tlv(4, new byte[300]), 200))));
        assertEquals(222, code(() -> any.decode(new byte[] {4})));
    }

    // the certificate's SAN plus a directoryName, a kind of name that is skipped
    @Test
    public void subjectAltNamesAreRead() throws Exception {
        X509Certificate c = cert(P7B);
        byte[] san = new AsnStream(c.getExtensionValue("2.5.29.17")).readContent();
        GeneralNamesElement names = new GeneralNamesElement();
        names.decode(tlv(0x30, concat(new AsnStream(san).readContent(), tlv(0xA4, c.getSubjectX500Principal().getEncoded()))));
        String[] found = new String[names.names.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = ((GeneralNameElement) names.names.get(i)).name;
        }
        assertArrayEquals(new String[] {"www.example.test", "ops@example.test", "https://example.test/x", "\u00C0\u00A8\u0001\n", ""}, found);
    }

    @Test
    public void p7bIsReadAndReencodedByteForByte() throws Exception {
        ContentInfoElement contentInfo = new ContentInfoElement();
        ExplicitElement explicit = new ExplicitElement();
        SignedDataElement signedData = new SignedDataElement();
        explicit.inner = signedData;
        contentInfo.content = explicit;
        assertEquals(P7B.length, contentInfo.decode(P7B, 0));
        assertTrue(contentInfo.complete);
        assertEquals("1.2.840.113549.1.7.2", contentInfo.contentType.value);
        assertEquals(1, signedData.version.version);
        assertEquals("1.2.840.113549.1.7.1", signedData.contentInfo.contentType.value);
        assertFalse(signedData.contentInfo.content.isPresent());
        assertTrue(signedData.certificates.isPresent());
        assertFalse(signedData.crls.isPresent());
        assertEquals("CN=asn.test", cert(signedData.certificates.data).getSubjectX500Principal().getName());
        assertArrayEquals(P7B, encode(contentInfo));

        // two certificates fed one byte at a time: each piece is consumed, and the read ends as the one-piece read
        signedData.certificates.data = concat(signedData.certificates.data, signedData.certificates.data);
        byte[] two = encode(contentInfo);
        ContentInfoElement pieces = new ContentInfoElement();
        pieces.content = new ExplicitElement();
        ((ExplicitElement) pieces.content).inner = new SignedDataElement();
        for (int n = 1; n <= two.length; n++) {
            assertEquals(n, pieces.decode(Arrays.copyOf(two, n), n - 1));
            assertEquals(n == two.length, pieces.complete);
        }
        assertArrayEquals(two, encode(pieces));
    }

    @Test
    public void certificateRecordNameAndValidityHelpers() throws Exception {
        X509Certificate c = cert(P7B);
        CertificateElement record = new CertificateElement();
        record.decode(c.getEncoded());
        assertEquals(3, record.signatureValue.tag);
        assertArrayEquals(c.getEncoded(), record.encode());
        byte[] rdn = new AsnStream(c.getIssuerX500Principal().getEncoded()).readContent();
        RdnSequence set = new RdnSequence();
        set.decode(rdn, 0);
        assertEquals(1, set.getChildCount());
        assertTrue(set.getChild(0) instanceof RdnEntry);
        assertArrayEquals(rdn, encode(set));

        AsnStream v = new AsnStream();
        v.writeTagged("260101000000Z".getBytes(), 23);
        v.writeTagged("360101000000Z".getBytes(), 23);
        v.wrap(0x30);
        ValidityElement validity = new ValidityElement();
        validity.decode(v.toBytes(), 0);
        assertEquals("360101000000Z", validity.notAfter.value);
        assertArrayEquals(v.toBytes(), encode(validity));
    }

    @Test
    public void pkcs12CertificateBagGivesTheCertificate() throws Exception {
        AsnStream pfx = new AsnStream(P12).readSequence();
        pfx.readContent();
        AsnStream authSafe = pfx.readSequence();
        assertEquals("1.2.840.113549.1.7.1", authSafe.readOid());
        authSafe.readSequence();
        AsnStream data = new AsnStream(authSafe.readContent()).readSequence().readSequence();
        data.readOid();
        data.readSequence();
        AsnStream bag = new AsnStream(data.readContent()).readSequence().readSequence();
        assertEquals("1.2.840.113549.1.12.10.1.3", bag.readOid());
        bag.readSequence();
        byte[] certBag = tlv(0x30, bag.readContent());

        CertBagElement parser = new CertBagElement();
        assertEquals(certBag.length, parser.decode(certBag, 0));
        assertTrue(parser.complete);
        assertEquals("1.2.840.113549.1.9.22.1", parser.oid.value);
        assertEquals("CN=asn.test", cert(parser.wrappedContent.inner.data).getSubjectX500Principal().getName());
        assertArrayEquals(certBag, encode(parser));

        certBag[15]++;
        assertEquals(224, code(() -> new CertBagElement().decode(certBag, 0)));
    }

    @Test
    public void pkcs8KeyRecordWithAndWithoutAttributes() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        byte[] p8 = g.generateKeyPair().getPrivate().getEncoded();
        PrivateKeyInfoElement key = new PrivateKeyInfoElement();
        key.decode(p8);
        assertEquals(2, key.version.tag);
        assertEquals(0x30, key.privateKeyAlgorithm.tag);
        assertEquals(4, key.privateKey.tag);
        assertFalse(key.attributes.isOptional());
        assertArrayEquals(p8, key.encode());

        byte[] attribute = tlv(0x30, concat(tlv(6, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 9, 20}),
                tlv(0x31, tlv(0x1E, new byte[] {0, 'k'}))));
        key.attributes.setOptional(true);
        key.attributes.data = attribute;
        byte[] withAttributes = key.encode();
        PrivateKeyInfoElement again = new PrivateKeyInfoElement();
        again.decode(withAttributes);
        assertTrue(again.attributes.isOptional());
        assertEquals(0xA0, again.attributes.tag);
        assertArrayEquals(attribute, again.attributes.data);
        assertArrayEquals(withAttributes, again.encode());
        assertEquals("EC", KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(withAttributes)).getAlgorithm());
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void bitStringElement() {
        byte[] der = {3, 4, 6, 0x6E, 0x5D, (byte) 0xC0};
        BitStringElement bits = new BitStringElement();
        assertEquals(der.length, bits.decode(der, 0));
        assertTrue(bits.complete);
        assertArrayEquals(new byte[] {6, 0x6E, 0x5D, (byte) 0xC0}, bits.data);
        assertArrayEquals(der, encode(bits));
        BitStringElement made = new BitStringElement();
        made.data = new byte[] {0, (byte) 0xA5};
        assertArrayEquals(new byte[] {3, 2, 0, (byte) 0xA5}, encode(made));
    }
}
