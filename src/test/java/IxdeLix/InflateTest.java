package IxdeLix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.Test;

public class InflateTest {

    static byte[] deflate(byte[] plain, int level, boolean raw) {
        Deflater d = new Deflater(level, raw);
        d.setInput(plain);
        d.finish();
        byte[] out = new byte[plain.length * 2 + 64];
        int n = d.deflate(out);
        d.end();
        return java.util.Arrays.copyOf(out, n);
    }

    // Feeds the stream in pieces, draining the output after each call; null when the end was not reached.
    static byte[] inflate(byte[] z, int piece) {
        DecompressStream d = new DecompressStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean done = false;
        for (int i = 0; i < z.length; i += piece) {
            for (int j = i; j < Math.min(z.length, i + piece); j++) {
                d.input.write(z[j]);
            }
            int drained;
            do {
                done = d.decodeChunk();
                for (drained = 0; d.outBuffer.available() > 0; drained++) {
                    out.write(d.outBuffer.read());
                }
            } while (!done && drained > 0);
        }
        return done ? out.toByteArray() : null;
    }

    static byte[] text(int words) {
        String[] w = {"invoice", "item", "vendor", "credit", "memo", "qty", "price", "store", "receipt", "customer"};
        Random r = new Random(7);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words; i++) {
            sb.append(w[r.nextInt(w.length)]).append(r.nextInt(3) == 0 ? ",\n" : " ");
        }
        return sb.toString().getBytes();
    }

    @Test
    public void zlibAndRawStreamsFedInPiecesDecodeToTheirInput() {
        byte[] big = text(20000);
        byte[] small = "hello hello hello, inflate".getBytes();
        Object[][] cases = {{big, 6, false, 2}, {small, 9, true, 1}, {small, 0, false, 0}};
        for (Object[] c : cases) {
            byte[] plain = (byte[]) c[0];
            boolean raw = (Boolean) c[2];
            byte[] z = deflate(plain, (Integer) c[1], raw);
            assertEquals("block type", c[3], (z[raw ? 0 : 2] >> 1) & 3);
            for (int piece : new int[] {1, 7, z.length}) {
                assertArrayEquals(plain, inflate(z, piece));
            }
        }
    }

    @Test
    public void truncatedStreamWaitsForMoreInput() {
        byte[] z = deflate(text(500), 6, false);
        assertNull(inflate(java.util.Arrays.copyOf(z, z.length - 3), 5));
    }

    @Test
    public void badBlockTypeIsAnError() {
        try {
            inflate(new byte[] {0x78, (byte) 0x9C, 7, 0}, 4);
            fail();
        } catch (ComponentException e) {
            assertEquals(104, e.getCode());
        }
    }

    @Test
    public void codeLengthsForAWeightTable() {
        int[] weights = {1, 1, 2, 4, 8, 3};
        PriorityQueue<HuffmanNode> q = new PriorityQueue<>((a, b) -> a.weight != b.weight ? a.weight - b.weight : a.symbolIndex - b.symbolIndex);
        for (int i = 0; i < weights.length; i++) {
            q.add(new HuffmanNode(weights[i], i));
        }
        while (q.size() > 1) {
            q.add(new HuffmanNode(q.poll(), q.poll()));
        }
        byte[] lengths = new byte[weights.length];
        q.poll().writeCode(lengths, 0);
        assertArrayEquals(new byte[] {5, 5, 4, 2, 1, 3}, lengths);
    }
}
