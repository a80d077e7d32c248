package IxdeLix;

class DualFieldCodec
  extends ElementCodec
{
  StringElement first = new StringElement();
  StringElement second = new StringElement();
  
  public DualFieldCodec()
  {
    this.tag = 48;
  }
  
  @Override
  public void encodeTo(ElementWriter encoder)
  {
    ElementWriter elements = new ElementWriter();
    
    this.first.encodeTo(elements);
    this.second.encodeTo(elements);
    
    elements.wrap(this.tag);
    
    encoder.append(elements.toByteArray());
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
