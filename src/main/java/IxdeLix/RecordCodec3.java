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
  public void encodeTo(AsnStream e) throws DecompressException {
    AsnStream v = new AsnStream();
    headerCodec.encodeTo(v);
    bodyCodec.encodeTo(v);
    nameCodec.encodeTo(v);
    // Optional fields are written only when present.
    if (optionalCodec.isOptional()) {
      optionalCodec.setTag(160);
      optionalCodec.encodeTo(v);
    }
    listCodec.encodeTo(v);
    mapCodec.encodeTo(v);
    if (flagCodec.isOptional()) {
      flagCodec.setTag(161);
      flagCodec.encodeTo(v);
    }
    v.wrap(tag);
    e.append(v.toBytes(), v.getOffset(), v.getLength(), v.getHeaderLength());
  }

  @Override
  public void decodeFrom(AsnStream b) throws DecompressException {
    AsnStream y = b.readSequence();
    verifyExactTag(y);
    headerCodec.decodeFrom(y);
    bodyCodec.decodeFrom(y);
    nameCodec.decodeFrom(y);
    if (y.peekTag() == 160) {
      optionalCodec.setOptional(true);
      optionalCodec.decodeFrom(y);
    } else {
      optionalCodec.setOptional(false);
    }
    listCodec.decodeFrom(y);
    mapCodec.decodeFrom(y);
    if (y.peekTag() == 161) {
      flagCodec.setOptional(true);
      flagCodec.decodeFrom(y);
    } else {
      flagCodec.setOptional(false);
    }
    y.leaveSequence();
  }

}
