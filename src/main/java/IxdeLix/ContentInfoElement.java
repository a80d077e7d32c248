package IxdeLix;

/**
 * A ContentInfo sequence that holds a content type and an optional content.
 */

class ContentInfoElement extends BerElement {
  /**
   * The content type identifier of our contents.
   */
  OidElement contentType;

  /**
   * The content stream, used only while it is enabled.
   */
  public BerElement content;

  /**
   * If we have processed the header of our internal object.
   */
  private boolean headerDone;

  /**
   * Create the content info element with tag 48 and an enabled content.
   */
  public ContentInfoElement() {
    contentType = new OidElement();
    headerDone = false;

    init();
  }

  private void init() {
    tag = 48;

    content = new BerElement();
    content.setIndefinite(false);
    content.setPresent(true);
  }

  /**
   * Encodes our internal object, passes it through the content if that is
   * enabled, then wraps the result with our tag.
   */
  @Override
  public void encode(AsnStream out) throws ComponentException {
    AsnStream elements = new AsnStream();

    contentType.encode(elements);

    if (content.isPresent()) {
      content.encode(elements);
    }

    /**
     * set my tag and emit the data
     */
    elements.wrap(tag);
    out.append(elements.toBytes());
  }

  /**
   * Decodes the internal object, then the content if it is enabled, then our
   * own content.
   */
  @Override
  protected int decodeContent(byte[] arr, int pos) {
    int next = contentType.decode(arr, pos);

    /**
     * only once the contentType has finished, and in indefinite-length mode only
     * while at least two bytes remain
     */
    if (contentType.complete && (!this.indefinite || next + 1 < arr.length)) {
      if (!headerDone) {
        checkHeader(contentType.headerLength + contentType.contentLength, arr, next);
      }

      if (content.isPresent()) {
        next = content.decode(arr, next);

        if (!content.complete) {
          return next;
        }

        content.reset();
      }

      /**
       * now finally do my data.
       */
      return (finishDecode(arr, next));
    } else {
      return (next);
    }
  }

  /**
   * Disables the content when the contents end here: two zero bytes in
   * indefinite-length mode, otherwise a payload at least as long as our
   * content length.
   *
   * @param payloadLength
   *            The header length plus content length of the internal object.
   * @param buf
   *            The buffer to get the bytes from.
   * @param contentOffset
   *            The offset in the buffer to check.
   */
  protected void checkHeader(int payloadLength, byte[] buf, int contentOffset) {
    if (indefinite) {
      if (peekByte(buf, contentOffset) == 0
          && peekByte(buf, contentOffset + 1) == 0) {
        content.setPresent(false);
      }
    } else {
      if (payloadLength >= this.contentLength) {
        content.setPresent(false);
      }
    }

    headerDone = true;
  }

}
