package IxdeLix;

class ExplicitElement
  extends BerElement
{
  BerElement inner = null;
  
  public ExplicitElement()
  {
    this.tag = 160;
  }
  
  public ExplicitElement(int tag)
  {
    this.tag = tag;
  }
  
  @Override
  public void encode(AsnStream buf)
    throws ComponentException
  {
    AsnStream content = new AsnStream();
    this.inner.encode(content);
    
    content.wrap(this.tag);
    
    buf.append(content.toBytes());
  }
  
  @Override
  public int decode(byte[] b, int offset)
    throws ComponentException
  {
    if (this.complete == true) {
      return offset;
    }
    offset = super.decode(b, offset);
    if (this.inner == null) {
      this.inner = new BerElement();
    }
    offset = this.inner.decode(b, offset);
    if (!this.inner.complete) {
      return offset;
    }
    return finishDecode(b, offset);
  }
  
  public int decodeInto(byte[] b, int offset, BerElement fieldDecoder)
    throws ComponentException
  {
    offset = super.decode(b, offset);
    if (this.inner == null) {
      this.inner = fieldDecoder;
    }
    offset = this.inner.decode(b, offset);
    if (!this.inner.complete) {
      return offset;
    }
    return finishDecode(b, offset);
  }
  
  @Override
  protected int decodeContent(byte[] b, int offset)
  {
    return offset;
  }
}
