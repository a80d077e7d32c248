package IxdeLix;

class ExtendedCodec
extends BerElement
{
VersionField codecOne = new VersionField();
BerElement codecTwo = new BerElement();
ContentValue codecThree = new ContentValue();
BerElement optionalFlagOne = new BerElement();
BerElement optionalFlagTwo = new BerElement();
BerElement trailer = new BerElement();
private boolean hasReadFirstFlag = false;
private boolean hasReadSecondFlag = false;

public ExtendedCodec()
{
  this.tag = 48;
  
  this.optionalFlagOne.tag = 160;
  this.optionalFlagTwo.setPresent(false);
}

public ExtendedCodec(ContentParameters parameters)
{
  this.codecThree = new ContentValue(parameters);
  this.tag = 48;
  
  this.optionalFlagOne.tag = 160;
  this.optionalFlagTwo.setPresent(false);
}

@Override
public void encode(AsnStream buf)
  throws DecompressException
{
  AsnStream content = new AsnStream();
  
  this.codecOne.version = 1;
  this.codecOne.encode(content);
  
  this.codecTwo.encode(content);
  
  this.codecThree.encode(content);
  
  if (this.optionalFlagOne.isPresent())
  {
    this.optionalFlagOne.setTag(160);
    this.optionalFlagOne.encode(content);
  }
  if (this.optionalFlagTwo.isPresent())
  {
    this.optionalFlagTwo.setTag(161);
    this.optionalFlagTwo.encode(content);
  }
  this.trailer.encode(content);
  
  content.wrap(this.tag);
  buf.append(content.toBytes());
}

@Override
protected int decodeContent(byte[] b, int offset)
{
  offset = this.codecOne.decode(b, offset);
  if (!this.codecOne.complete) {
    return offset;
  }
  offset = this.codecTwo.decode(b, offset);
  if (!this.codecTwo.complete) {
    return offset;
  }
  offset = this.codecThree.decode(b, offset);
  if (!this.codecThree.complete) {
    return offset;
  }
  if (!this.hasReadFirstFlag)
  {
    if (offset >= b.length) {
      return offset;
    }
    readFirstFlag(b, offset);
  }
  if (this.optionalFlagOne.isPresent()) {
    offset = this.optionalFlagOne.decode(b, offset);
  }
  if (!this.hasReadSecondFlag)
  {
    if (offset >= b.length) {
      return offset;
    }
    readSecondFlag(b, offset);
  }
  if (this.optionalFlagTwo.isPresent()) {
    offset = this.optionalFlagTwo.decode(b, offset);
  }
  offset = this.trailer.decode(b, offset);
  if (!this.trailer.complete) {
    return offset;
  }
  return finishDecode(b, offset);
}

private void readFirstFlag(byte[] b, int offset)
{
  if (peekByte(b, offset) == 160) {
    this.optionalFlagOne.setPresent(true);
  } else {
    this.optionalFlagOne.setPresent(false);
  }
  this.hasReadFirstFlag = true;
}

private void readSecondFlag(byte[] b, int offset)
{
  if (peekByte(b, offset) == 161) {
    this.optionalFlagTwo.setPresent(true);
  } else {
    this.optionalFlagTwo.setPresent(false);
  }
  this.hasReadSecondFlag = true;
}
}
