package IxdeLix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

// Static byte/charset helpers; text is UTF-8 unless a charset is named, numbers are big-endian.
public class ByteUtil {

    public static byte[] stringToBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String s, String charset) {
        if (s == null) {
            return new byte[0];
        }
        return CommonUtils.isEmpty(charset) ? stringToBytes(s) : s.getBytes(Charset.forName(charset));
    }

    public static String decode(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] b, int off, int len, String charset) {
        return new String(b, off, len, CommonUtils.isEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset));
    }

    public static String decodeString(byte[] b, int off, int len) {
        return len <= 0 ? "" : new String(b, off, len, StandardCharsets.UTF_8);
    }

    public static String decodeAscii(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII);
    }

    public static byte[] copyOf(byte[] b, int start, int len) {
        return Arrays.copyOfRange(b, start, start + len);
    }

    public static byte[] intToBytes(int v) {
        return longToBytes(v, 4);
    }

    public static byte[] intToFixedBytes(int v, int len) {
        return longToBytes(v, len);
    }

    public static byte[] longToBytes(long v, int len) {
        byte[] b = new byte[len];
        for (int i = len - 1; i >= 0; i--, v >>= 8) {
            b[i] = (byte) v;
        }
        return b;
    }

    public static int toInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = off; i < off + len; i++) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public static boolean matchesName(String a, String b) {
        return CommonUtils.sameText(a, b);
    }
}
