package IxdeLix;

/**
 * A configuration request: "Name" reads a setting, "Name=Value" sets it.
 */
public class PropertyReader {
  private String name;
  private String value;

  public PropertyReader(String setting) {
    int eq = setting.indexOf('=');
    name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
    value = eq < 0 ? null : setting.substring(eq + 1).trim();
  }

  public boolean nameEquals(String name) {
    return this.name.equalsIgnoreCase(name);
  }

  public boolean isGet() {
    return value == null;
  }

  public String getValue() {
    return value;
  }
}
