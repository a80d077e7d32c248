package IxdeLix;

class RecordCodec3 extends AsnElement {
  AsnField headerCodec = new AsnField();
  AsnField bodyCodec = new AsnField();
  AsnField nameCodec = new AsnField();
  AsnField optionalCodec = new AsnField();
  AsnField listCodec = new AsnField();
  AsnField mapCodec = new AsnField();
  AsnField flagCodec = new AsnField();

  public RecordCodec3() {
    tag = 48;
    optionalCodec.setOptional(false);
    flagCodec.setOptional(false);
    optionalCodec.tag = 160;
    flagCodec.tag = 161;
  }

  @Override
  public void encodeTo(AsnStream out) throws DecompressException {
    AsnStream content = new AsnStream();
    headerCodec.encodeTo(content);
    bodyCodec.encodeTo(content);
    nameCodec.encodeTo(content);
    // Optional fields are written only when present.
    if (optionalCodec.isOptional()) {
      optionalCodec.setTag(160);
      optionalCodec.encodeTo(content);
    }
    listCodec.encodeTo(content);
    mapCodec.encodeTo(content);
    if (flagCodec.isOptional()) {
      flagCodec.setTag(161);
      flagCodec.encodeTo(content);
    }
    content.wrap(tag);
    out.append(content.toBytes(), content.getOffset(), content.getLength(), content.getHeaderLength());
  }

  @Override
  public void decodeFrom(AsnStream in) throws DecompressException {
    AsnStream sequence = in.readSequence();
    verifyExactTag(sequence);
    headerCodec.decodeFrom(sequence);
    bodyCodec.decodeFrom(sequence);
    nameCodec.decodeFrom(sequence);
    if (sequence.peekTag() == 160) {
      optionalCodec.setOptional(true);
      optionalCodec.decodeFrom(sequence);
    } else {
      optionalCodec.setOptional(false);
    }
    listCodec.decodeFrom(sequence);
    mapCodec.decodeFrom(sequence);
    if (sequence.peekTag() == 161) {
      flagCodec.setOptional(true);
      flagCodec.decodeFrom(sequence);
    } else {
      flagCodec.setOptional(false);
    }
    sequence.leaveSequence();
  }

}
