package IxdeLix;

class ValidityElement
  extends BerElement
{
  StringElement notBefore = new StringElement();
  StringElement notAfter = new StringElement();
  
  public ValidityElement()
  {
    this.tag = 48;
  }
  
  @Override
  public void encode(AsnStream encoder)
  {
    AsnStream elements = new AsnStream();
    
    this.notBefore.encode(elements);
    this.notAfter.encode(elements);
    
    elements.wrap(this.tag);
    
    encoder.append(elements.toBytes());
  }
  
  @Override
  protected int decodeContent(byte[] buf, int offset)
  {
    offset = this.notBefore.decode(buf, offset);
    if (!this.notBefore.complete) {
      return offset;
    }
    offset = this.notAfter.decode(buf, offset);
    if (!this.notAfter.complete) {
      return offset;
    }
    return finishDecode(buf, offset);
  }
}
