package IxdeLix;

/**
 * Default Request class.
 */
public class DefaultRequest extends RequestBase {
  public DefaultRequest() {
    super();
  }
}
