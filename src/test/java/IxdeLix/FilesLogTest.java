package IxdeLix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesLogTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesLevelledLines() throws Exception {
    String path = new File(tmp.getRoot(), "app.log").getPath();
    LogFile log = LogFile.acquire(path, 2, "0");
    assertSame(log, LogFile.acquire(path, 1, "0"));
    log.log(1, "opened");
    LogFile.lookup(path).logWithArgs(2, "rows={0} table={1}", new String[] {"3", "Item"});
    log.log(3, "too detailed");
    LogFile.release(log.getKey());
    LogFile.release(log.getKey());
    List<String> lines = Files.readAllLines(new File(path).toPath());
    assertEquals(2, lines.size());
    String stamp = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}\t";
    assertTrue(lines.get(0), lines.get(0).matches(stamp + "1\topened"));
    assertTrue(lines.get(1), lines.get(1).matches(stamp + "2\trows=3 table=Item"));
  }

  @Test
  public void rollsTheLogAtMaxSize() throws Exception {
    String path = new File(tmp.getRoot(), "small.log").getPath();
    LogFile log = LogFile.acquire(path, 1, "60");
    log.log(1, "first entry");
    log.log(1, "second entry");
    LogFile.release(log.getKey());
    assertTrue(Files.readString(new File(path + ".1").toPath()).contains("\tfirst entry"));
    assertTrue(Files.readString(new File(path).toPath()).contains("\tsecond entry"));
  }

  @Test
  public void rolloverAndReadBack() throws Exception {
    String pattern = new File(tmp.getRoot(), "part??").getPath();
    RolloverFileOutputStream out = new RolloverFileOutputStream(pattern, 4, false);
    out.write("0123456789".getBytes());
    out.close();
    assertEquals(3, out.getFileIndex());
    assertEquals(4, new File(tmp.getRoot(), "part00").length());
    assertEquals(4, new File(tmp.getRoot(), "part01").length());
    assertEquals(2, new File(tmp.getRoot(), "part02").length());

    SequentialFileInputStream in = new SequentialFileInputStream(pattern);
    assertEquals("0123456789", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
    assertEquals(-1, in.read());
    in.close();
  }

  @Test
  public void wildcardFirstInName() throws Exception {
    try {
      RolloverFileOutputStream out = new RolloverFileOutputStream("?-rollpart.tmp", 4, false);
      out.write("012345".getBytes());
      out.close();
      assertEquals(2, new File("1-rollpart.tmp").length());
      SequentialFileInputStream in = new SequentialFileInputStream("?-rollpart.tmp");
      assertEquals("012345", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
      in.close();
    } finally {
      for (File f : new File(".").listFiles((d, n) -> n.endsWith("-rollpart.tmp"))) f.delete();
    }
  }

  @Test
  public void refusesToOverwrite() throws Exception {
    File f = tmp.newFile("taken.bin");
    try {
      new RolloverFileOutputStream(f.getPath(), 0, false);
      fail();
    } catch (ComponentException e) {
      assertEquals(8, e.getCode());
    }
  }

  @Test
  public void missingFile() throws Exception {
    tmp.newFolder("dir00");
    for (String name : new String[] {"none.bin", "none??.bin", "dir??"}) {
      try {
        new SequentialFileInputStream(new File(tmp.getRoot(), name).getPath());
        fail(name);
      } catch (ComponentException e) {
        assertEquals(4, e.getCode());
      }
    }
  }

  @Test
  public void appendSearchReplace() {
    ByteBuilder b = new ByteBuilder().setCharset("ISO-8859-1");
    b.appendString("a-b-a-b");
    assertEquals(4, b.indexOfFrom("a".getBytes(), 1));
    assertEquals(6, b.lastIndexOf("b".getBytes()));
    b.replace("-".getBytes(), "::".getBytes());
    assertEquals("a::b::a::b", b.toString());
    b.removeRange(0, 3);
    b.appendByte((byte) 0xE9);
    assertEquals("b::a::b\u00e9", b.decode());
    b.setBytes("xyz".getBytes(), 1, 2);
    assertEquals("b\u00e9yz", b.substring(6, b.getLength()));
    assertEquals(-1, b.indexOf("-".getBytes()));
    assertTrue(ByteBuilder.regionMatches("xabcx".getBytes(), 1, "abc".getBytes(), 0, 3));
  }
}
