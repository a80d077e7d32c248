package IxdeLix;

class DualFieldCodec
  extends BerElement
{
  StringElement first = new StringElement();
  StringElement second = new StringElement();
  
  public DualFieldCodec()
  {
    this.tag = 48;
  }
  
  @Override
  public void encode(AsnStream encoder)
  {
    AsnStream elements = new AsnStream();
    
    this.first.encode(elements);
    this.second.encode(elements);
    
    elements.wrap(this.tag);
    
    encoder.append(elements.toBytes());
  }
  
  @Override
  protected int decodeContent(byte[] buf, int offset)
  {
    offset = this.first.decode(buf, offset);
    if (!this.first.complete) {
      return offset;
    }
    offset = this.second.decode(buf, offset);
    if (!this.second.complete) {
      return offset;
    }
    return finishDecode(buf, offset);
  }
}
