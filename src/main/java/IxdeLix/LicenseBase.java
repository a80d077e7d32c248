package IxdeLix;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Licence primitives used by LicenseChecker. The keys in this tree are
 * placeholders and the licence format's decoding is not part of it, so this
 * base fails closed: no licence decodes, no signature or runtime key verifies,
 * every licence counts as expired and no runtime key is made.
 */
public class LicenseBase {

    static void transformKey(byte[] key, byte a, byte b) {
        for (int i = 0; i < key.length; i++) {
            key[i] ^= (i % 2 == 0 ? a : b);
        }
    }

    static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String getString(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.ISO_8859_1);
    }

    /** Nothing can be decoded without the real scheme: the licence is marked undecodable. */
    static void decodeLicense(byte[] lic, int off) {
        lic[off] = 0;
    }

    static boolean LIC_CLASS_VALID(byte c) {
        return c >= 'A' && c <= 'Z';
    }

    static boolean LIC_CLASS_NOACTIVATION(byte c) {
        return c == 'N';
    }

    static boolean LIC_CLASS_SINGLECONTROL(byte c) {
        return c == 'S';
    }

    static boolean LIC_CLASS_EXPIRING(byte c) {
        return c == 'T';
    }

    static boolean LIC_CLASS_EMBEDDABLE(byte c) {
        return c == 'E';
    }

    /** A stable id of this machine (from its host name), 8 hex digits. */
    static String LIC_GETNODEID() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "localhost";
        }
        return String.format("%08X", host.toUpperCase().hashCode());
    }

    static int LIC_VERIFY_RTKEY(byte[] rtk, byte[] key, int version) {
        return 8;
    }

    static int LIC_VERSIG(byte[] lic, byte[] nodeId, byte[] sig, byte[] key) {
        return 8;
    }

    static int LIC_CHECK_EXPIRATION(byte[] lic) {
        return 9;
    }

    static int LIC_DAYS_TO_EXPIRATION(byte[] lic) {
        return 0;
    }

    static void LIC_MAKE_RTKEY(byte[] out, byte[] machineKey, byte[] key) {
        Arrays.fill(out, (byte) 0);
    }
}
