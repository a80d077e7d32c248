package IxdeLix;

class RecordCodec3 extends AsnElement {
  StringField headerCodec = new StringField();
  IntegerField bodyCodec = new IntegerField();
  LongField nameCodec = new LongField();
  OptionalField optionalCodec = new OptionalField();
  ListField listCodec = new ListField();
  XacDefault mapCodec = new XacDefault();
  FlagField flagCodec = new FlagField();

  public RecordCodec3() {
    tag = 48;
    optionalCodec.setPresent(false);
    flagCodec.setPresent(false);
    optionalCodec.tag = 160;
    flagCodec.tag = 161;
  }

  @Override
  public void encodeTo(AsnBuffer e) throws CodecException {
    AsnBuffer v = new AsnBuffer();
    headerCodec.encodeTo(v);
    bodyCodec.encodeTo(v);
    nameCodec.encodeTo(v);
    // Optional fields are written only when present.
    if (optionalCodec.isPresent()) {
      optionalCodec.setImplicitTag(160);
      optionalCodec.encodeTo(v);
    }
    listCodec.encodeTo(v);
    mapCodec.encodeTo(v);
    if (flagCodec.isPresent()) {
      flagCodec.setImplicitTag(161);
      flagCodec.encodeTo(v);
    }
    v.wrap(tag);
    e.append(v.getBytes(), v.getOffset(), v.getLength(), v.getEncodedTag());
  }

  @Override
  public void decodeFrom(AsnBuffer b) throws CodecException {
    AsnBuffer y = b.readSequence();
    verifyExactTag(y);
    headerCodec.decodeFrom(y);
    bodyCodec.decodeFrom(y);
    nameCodec.decodeFrom(y);
    if (y.peekTag() == 160) {
      optionalCodec.setPresent(true);
      optionalCodec.decodeFrom(y);
    } else {
      optionalCodec.setPresent(false);
    }
    listCodec.decodeFrom(y);
    mapCodec.decodeFrom(y);
    if (y.peekTag() == 161) {
      flagCodec.setPresent(true);
      flagCodec.decodeFrom(y);
    } else {
      flagCodec.setPresent(false);
    }
    y.checkEnd();
  }

}
