package IxdeLix;

/**
 * Default Response class.
 */
class DefaultResponse extends CodecElement {
  public DefaultResponse() {
    super();
  }
}
