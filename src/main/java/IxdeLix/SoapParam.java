package IxdeLix;

/**
 * A SOAP parameter: element name, value and attribute text.
 */
public class SoapParam {
  private String name;
  private String value;
  private String attributes;

  public SoapParam(String name, String value) {
    this(name, value, "");
  }

  public SoapParam(String name, String value, String attributes) {
    this.name = name;
    this.value = value != null ? value : "";
    this.attributes = attributes;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String getAttributes() {
    return attributes;
  }

  public int getValueLength() {
    return value.length();
  }

  public String getValuePart(int start, int length) {
    return value.substring(start, start + length);
  }
}
