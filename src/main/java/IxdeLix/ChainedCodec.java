package IxdeLix;

class ChainedCodec extends BaseCodec {
	BerElement headerCodec; 
	BerElement bodyCodec;   
	
	public ChainedCodec () {
		headerCodec = new BerElement(); 
		bodyCodec   = new BerElement(); 
		tag        = 0x30;
	}
	
	@Override
	public void encode(AsnStream buffer) throws ComponentException {
		AsnStream content = new AsnStream();
		headerCodec.encode(content);
		bodyCodec.encode(content);
		content.wrap(tag);
		buffer.append(content.toBytes());
	}
	
	@Override
	protected int decodeContent(byte[] b, int offset) {
		offset = headerCodec.decode(b, offset);      
		if (!headerCodec.complete) return offset;    
		offset = bodyCodec.decode(b, offset);        
		if (!bodyCodec.complete) return offset;   
		return finishDecode(b, offset); 
	}
}
