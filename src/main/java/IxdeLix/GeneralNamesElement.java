package IxdeLix;

import java.util.Vector;

/**
 * A tagged sequence of general name elements.
 */
class GeneralNamesElement extends AsnElement {
  Vector names;

  public GeneralNamesElement() {
    names = new Vector();
    tag = 0x30;
  }

  public void addName(AsnElement ext) {
    names.add(ext);
  }

  @Override
  public void encodeTo(AsnStream out) throws ComponentException {
    AsnStream content = new AsnStream();
    for (int i = 0; i < names.size(); i++) {
      if (!(names.get(i) instanceof GeneralNameElement)) {
        throw new ComponentException(ERROR_CODE, "Type validation error in Extensions.");
      }
      ((GeneralNameElement) names.get(i)).encodeTo(content);
    }
    content.wrap(tag);
    out.append(content.toBytes(), content.getOffset(),
        content.getLength(), content.getDepth());
  }

  @Override
  public void decodeFrom(AsnStream in) throws ComponentException {
    in = in.readSequence();
    this.verifyExactTag(in);
    names = new Vector();
    while (!in.atEnd()) {
      GeneralNameElement ext = new GeneralNameElement();
      ext.decodeFrom(in);
      names.add(ext);
    }
    in.leaveSequence();
  }
}
