package IxdeLix;

/**
 * A namespace declaration: URI and prefix.
 */
public class NamespaceEntry {
  private String uri;
  private String prefix;

  public NamespaceEntry(String uri, String prefix) {
    this.uri = uri != null ? uri : "";
    this.prefix = prefix != null ? prefix : "";
  }

  public String getUri() {
    return uri;
  }

  public String getPrefix() {
    return prefix;
  }

  public boolean matchesUri(String uri) {
    return this.uri.equals(uri);
  }
}
