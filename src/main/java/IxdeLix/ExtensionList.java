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
  public void encodeTo(AsnStream str) throws DecompressException {
    AsnStream str2 = new AsnStream();
    for (int i = 0; i < extensions.size(); i++) {
      if (!(extensions.get(i) instanceof GeneralNameElement)) {
        throw new DecompressException(222, "Type validation error in Extensions.");
      }
      ((GeneralNameElement) extensions.get(i)).encodeTo(str2);
    }
    str2.wrap(tag);
    str.append(str2.toBytes(), str2.getOffset(),
        str2.getLength(), str2.getDepth());
  }

  @Override
  public void decodeFrom(AsnStream str) throws DecompressException {
    str = str.readSequence();
    this.verifyExactTag(str);
    extensions = new Vector();
    while (!str.atEnd()) {
      GeneralNameElement ext = new GeneralNameElement();
      ext.decodeFrom(str);
      extensions.add(ext);
    }
    str.leaveSequence();
  }
}
