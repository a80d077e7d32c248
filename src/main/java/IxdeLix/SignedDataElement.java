package IxdeLix;

class SignedDataElement
extends BerElement
{
VersionField version = new VersionField();
BerElement digestAlgorithms = new BerElement();
ContentValue contentInfo = new ContentValue();
BerElement certificates = new BerElement();
BerElement crls = new BerElement();
BerElement signerInfos = new BerElement();
private boolean hasReadFirstFlag = false;
private boolean hasReadSecondFlag = false;

public SignedDataElement()
{
  this.tag = 48;
  
  this.certificates.tag = 160;
  this.crls.setPresent(false);
}

public SignedDataElement(ContentParameters parameters)
{
  this.contentInfo = new ContentValue(parameters);
  this.tag = 48;
  
  this.certificates.tag = 160;
  this.crls.setPresent(false);
}

@Override
public void encode(AsnStream buf)
  throws ComponentException
{
  AsnStream content = new AsnStream();
  
  this.version.version = 1;
  this.version.encode(content);
  
  this.digestAlgorithms.encode(content);
  
  this.contentInfo.encode(content);
  
  if (this.certificates.isPresent())
  {
    this.certificates.setTag(160);
    this.certificates.encode(content);
  }
  if (this.crls.isPresent())
  {
    this.crls.setTag(161);
    this.crls.encode(content);
  }
  this.signerInfos.encode(content);
  
  content.wrap(this.tag);
  buf.append(content.toBytes());
}

@Override
protected int decodeContent(byte[] b, int offset)
{
  offset = this.version.decode(b, offset);
  if (!this.version.complete) {
    return offset;
  }
  offset = this.digestAlgorithms.decode(b, offset);
  if (!this.digestAlgorithms.complete) {
    return offset;
  }
  offset = this.contentInfo.decode(b, offset);
  if (!this.contentInfo.complete) {
    return offset;
  }
  if (!this.hasReadFirstFlag)
  {
    if (offset >= b.length) {
      return offset;
    }
    readFirstFlag(b, offset);
  }
  if (this.certificates.isPresent()) {
    offset = this.certificates.decode(b, offset);
  }
  if (!this.hasReadSecondFlag)
  {
    if (offset >= b.length) {
      return offset;
    }
    readSecondFlag(b, offset);
  }
  if (this.crls.isPresent()) {
    offset = this.crls.decode(b, offset);
  }
  offset = this.signerInfos.decode(b, offset);
  if (!this.signerInfos.complete) {
    return offset;
  }
  return finishDecode(b, offset);
}

private void readFirstFlag(byte[] b, int offset)
{
  if (peekByte(b, offset) == 160) {
    this.certificates.setPresent(true);
  } else {
    this.certificates.setPresent(false);
  }
  this.hasReadFirstFlag = true;
}

private void readSecondFlag(byte[] b, int offset)
{
  if (peekByte(b, offset) == 161) {
    this.crls.setPresent(true);
  } else {
    this.crls.setPresent(false);
  }
  this.hasReadSecondFlag = true;
}
}
