package IxdeLix;

/**
 * Default Response class.
 */
class DefaultResponse extends OidElement {
  /**
   * Adds no fields or behaviour of its own to OidElement.
   */
  public DefaultResponse() {
    super();
  }
}
