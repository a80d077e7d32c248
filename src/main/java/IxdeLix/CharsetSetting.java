package IxdeLix;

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
    return CommonUtils.decode(b, charset);
  }
}
