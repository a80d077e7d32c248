package IxdeLix;

import java.util.Vector;

/**
 * A tagged sequence of extension elements.
 */
class ExtensionList extends AsnElement {
  Vector extensions;

  public ExtensionList() {
    extensions = new Vector();
    tag = 0x30;
  }

  public void addExtension(AsnElement ext) {
    extensions.add(ext);
  }

  @Override
  public void encodeTo(AsnStream out) throws DecompressException {
    AsnStream content = new AsnStream();
    for (int i = 0; i < extensions.size(); i++) {
      if (!(extensions.get(i) instanceof GeneralNameElement)) {
        throw new DecompressException(ERROR_CODE, "Type validation error in Extensions.");
      }
      ((GeneralNameElement) extensions.get(i)).encodeTo(content);
    }
    content.wrap(tag);
    out.append(content.toBytes(), content.getOffset(),
        content.getLength(), content.getDepth());
  }

  @Override
  public void decodeFrom(AsnStream in) throws DecompressException {
    in = in.readSequence();
    this.verifyExactTag(in);
    extensions = new Vector();
    while (!in.atEnd()) {
      GeneralNameElement ext = new GeneralNameElement();
      ext.decodeFrom(in);
      extensions.add(ext);
    }
    in.leaveSequence();
  }
}
