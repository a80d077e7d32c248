package IxdeLix;

/**
 * A codec stream that wraps an inner element and an optional trailer stream.
 */

class FilterCodecStream extends BerElement {
  /**
   * The encoder object for our contents.
   */
  CodecElement encoder;

  /**
   * The trailer stream, used only while it is enabled.
   */
  public BerElement trailer;

  /**
   * If we have processed the header of our internal object.
   */
  private boolean headerDone;

  /**
   * Create the filter codec stream with tag 48 and an enabled trailer.
   */
  public FilterCodecStream() {
    encoder = new CodecElement();
    headerDone = false;

    init();
  }

  private void init() {
    tag = 48;

    trailer = new BerElement();
    trailer.setIndefinite(false);
    trailer.setPresent(true);
  }

  /**
   * Encodes our internal object, passes it through the trailer if that is
   * enabled, then wraps the result with our tag.
   */
  @Override
  public void encode(AsnStream out) throws DecompressException {
    AsnStream content = new AsnStream();

    encoder.encode(content);

    if (trailer.isPresent()) {
      trailer.encode(content);
    }

    /**
     * set my tag and emit the data
     */
    content.wrap(tag);
    out.append(content.toBytes());
  }

  /**
   * Decodes the internal object, then the trailer if it is enabled, then our
   * own content.
   */
  @Override
  protected int decodeContent(byte[] arr, int pos) {
    int next = encoder.decode(arr, pos);

    /**
     * only once the encoder has finished, and in indefinite-length mode only
     * while at least two bytes remain
     */
    if (encoder.complete && (!this.indefinite || next + 1 < arr.length)) {
      if (!headerDone) {
        checkHeader(encoder.headerLength + encoder.contentLength, arr, next);
      }

      if (trailer.isPresent()) {
        next = trailer.decode(arr, next);

        if (!trailer.complete) {
          return next;
        }

        trailer.reset();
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
   * Disables the trailer when the contents end here: two zero bytes in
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
        trailer.setPresent(false);
      }
    } else {
      if (payloadLength >= this.contentLength) {
        trailer.setPresent(false);
      }
    }

    headerDone = true;
  }

}
