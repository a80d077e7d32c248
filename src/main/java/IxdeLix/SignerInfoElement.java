package IxdeLix;

class SignerInfoElement extends AsnElement {
  AsnField version = new AsnField();
  AsnField sid = new AsnField();
  AsnField digestAlgorithm = new AsnField();
  AsnField signedAttrs = new AsnField();
  AsnField signatureAlgorithm = new AsnField();
  AsnField signature = new AsnField();
  AsnField unsignedAttrs = new AsnField();

  public SignerInfoElement() {
    tag = 48;
    signedAttrs.setOptional(false);
    unsignedAttrs.setOptional(false);
    signedAttrs.tag = 160;
    unsignedAttrs.tag = 161;
  }

  @Override
  public void encodeTo(AsnStream out) throws ComponentException {
    AsnStream content = new AsnStream();
    version.encodeTo(content);
    sid.encodeTo(content);
    digestAlgorithm.encodeTo(content);
    // Optional fields are written only when present.
    if (signedAttrs.isOptional()) {
      signedAttrs.setTag(160);
      signedAttrs.encodeTo(content);
    }
    signatureAlgorithm.encodeTo(content);
    signature.encodeTo(content);
    if (unsignedAttrs.isOptional()) {
      unsignedAttrs.setTag(161);
      unsignedAttrs.encodeTo(content);
    }
    content.wrap(tag);
    out.append(content.toBytes(), content.getOffset(), content.getLength(), content.getHeaderLength());
  }

  @Override
  public void decodeFrom(AsnStream in) throws ComponentException {
    AsnStream sequence = in.readSequence();
    verifyExactTag(sequence);
    version.decodeFrom(sequence);
    sid.decodeFrom(sequence);
    digestAlgorithm.decodeFrom(sequence);
    if (sequence.peekTag() == 160) {
      signedAttrs.setOptional(true);
      signedAttrs.decodeFrom(sequence);
    } else {
      signedAttrs.setOptional(false);
    }
    signatureAlgorithm.decodeFrom(sequence);
    signature.decodeFrom(sequence);
    if (sequence.peekTag() == 161) {
      unsignedAttrs.setOptional(true);
      unsignedAttrs.decodeFrom(sequence);
    } else {
      unsignedAttrs.setOptional(false);
    }
    sequence.leaveSequence();
  }

}
