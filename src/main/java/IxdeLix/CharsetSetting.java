package IxdeLix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset used to decode a response; UTF-8 when none is set.
 */
public class CharsetSetting {
  private String charset = "";

  public void setCharset(String cs) {
    charset = cs != null ? cs : "";
  }

  public String getCharset() {
    return charset;
  }

  public String decode(byte[] b) {
    if (b == null) {
      return "";
    }
    return new String(b, charset.length() > 0 ? Charset.forName(charset) : StandardCharsets.UTF_8);
  }
}
